// Part of the backend stand-in (see backend.Backend).
package backend.store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The types of document a professional sends for verification, and each professional's document of
 * each type: the uploaded file (none while its id is 0) and how far its review got.
 */
public class Documents {

    public static class Type {
        public final long id;
        public final String name;
        public final boolean mandatory;

        Type(long id, String name, boolean mandatory) {
            this.id = id;
            this.name = name;
            this.mandatory = mandatory;
        }
    }

    public static class Document {
        public final Type type;
        /** The uploaded file's id (Files), which is the document's id; 0 when nothing is uploaded. */
        public long id;
        public String url;
        /** 0 nothing sent, 1 verified, 2 more details needed, 3 rejected, 4 in progress. */
        public int status;
        public boolean verified;
        /** Days left to send the details asked for (status 2). */
        public int gracePeriod;

        Document(Type type) {
            this.type = type;
        }
    }

    private final AtomicLong lastId = new AtomicLong();
    private final List<Type> types = new CopyOnWriteArrayList<>();
    private final Map<Long, Map<Long, Document>> documents = new ConcurrentHashMap<>();

    public Type addType(String name, boolean mandatory) {
        Type type = new Type(lastId.incrementAndGet(), name, mandatory);
        types.add(type);
        return type;
    }

    /** The type with this id, or null. */
    public Type type(long id) {
        for (Type type : types) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }

    /** The professional's document of this type (an empty one until a file is uploaded). */
    public Document of(long professionalId, Type type) {
        return documents.computeIfAbsent(professionalId, id -> new ConcurrentHashMap<>())
                .computeIfAbsent(type.id, id -> new Document(type));
    }

    /** The professional's documents, one per type, in the order the types were added. */
    public List<Document> of(long professionalId) {
        List<Document> list = new ArrayList<>();
        for (Type type : types) {
            list.add(of(professionalId, type));
        }
        return list;
    }

    /** The professional's document whose uploaded file has this id, or null. */
    public Document byId(long professionalId, long id) {
        for (Document document : of(professionalId)) {
            if (id != 0 && document.id == id) {
                return document;
            }
        }
        return null;
    }

    /** Puts the uploaded file in the document's place; it waits for review (status 4). */
    public void upload(Document document, Files.StoredFile file) {
        document.id = file.id;
        document.url = file.url();
        document.status = 4;
        document.verified = false;
        document.gracePeriod = 0;
    }

    /** The document as before anything was uploaded. */
    public void clear(Document document) {
        document.id = 0;
        document.url = null;
        document.status = 0;
        document.verified = false;
        document.gracePeriod = 0;
    }
}
