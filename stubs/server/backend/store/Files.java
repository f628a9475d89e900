// Part of the backend stand-in (see backend.Backend).
package backend.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Uploaded files, served back under the url each one was given. */
public class Files {

    public static class StoredFile {
        public final long id;
        public final long professionalId;
        public final String name;
        public final String type;
        public final byte[] data;

        StoredFile(long id, long professionalId, String name, String type, byte[] data) {
            this.id = id;
            this.professionalId = professionalId;
            this.name = name;
            this.type = type;
            this.data = data;
        }

        /** Where the file is served; the path is what the server matches, the host any the app may write. */
        public String url() {
            return "https://files.example/files/" + id + "/" + name;
        }
    }

    private final AtomicLong lastId = new AtomicLong();
    private final Map<Long, StoredFile> files = new ConcurrentHashMap<>();

    public StoredFile add(long professionalId, String name, String type, byte[] data) {
        StoredFile file = new StoredFile(lastId.incrementAndGet(), professionalId, name, type, data);
        files.put(file.id, file);
        return file;
    }

    public StoredFile get(long id) {
        return files.get(id);
    }

    public void remove(long id) {
        files.remove(id);
    }
}
