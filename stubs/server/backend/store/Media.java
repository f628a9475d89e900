// Part of the backend stand-in (see backend.Backend).
package backend.store;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/** The photos and videos taken in the sessions (GalleryActivity), each a stored file with a thumbnail. */
public class Media {

    public static class Item {
        public final long id;
        public final long sessionId;
        /** The session's day the item was taken on. */
        public final int day;
        /** 1 image, 2 video. */
        public final int type;
        public final Files.StoredFile file;
        public final Files.StoredFile thumbnail;

        Item(long id, long sessionId, int day, int type, Files.StoredFile file, Files.StoredFile thumbnail) {
            this.id = id;
            this.sessionId = sessionId;
            this.day = day;
            this.type = type;
            this.file = file;
            this.thumbnail = thumbnail;
        }
    }

    private final AtomicLong lastId = new AtomicLong();
    private final List<Item> items = new CopyOnWriteArrayList<>();

    public Item add(long sessionId, int day, int type, Files.StoredFile file, Files.StoredFile thumbnail) {
        Item item = new Item(lastId.incrementAndGet(), sessionId, day, type, file, thumbnail);
        items.add(item);
        return item;
    }

    /** The session's items, in the order they were added. */
    public List<Item> of(long sessionId) {
        List<Item> list = new ArrayList<>();
        for (Item item : items) {
            if (item.sessionId == sessionId) {
                list.add(item);
            }
        }
        return list;
    }
}
