// Part of the backend stand-in (see backend.Backend).
package backend.store;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The notifications sent to each professional, each kept as the JSON object the app reads
 * (brisazo.model.Notification: "id", "type", "title", "content", "receivedTime", "status").
 * A "Service" notification asks the professional to take on a service: status 0 open, 1 accepted,
 * 2 rejected, 3 expired.
 */
public class Notifications {

    private final AtomicLong lastId = new AtomicLong();
    private final Map<Long, JsonObject> notifications = new ConcurrentHashMap<>();
    private final Map<Long, Long> owners = new ConcurrentHashMap<>();

    /** Stores the notification for the professional under the next id, which it writes into "id". */
    public JsonObject add(long professionalId, JsonObject notification) {
        long id = lastId.incrementAndGet();
        notification.addProperty("id", id);
        notifications.put(id, notification);
        owners.put(id, professionalId);
        return notification;
    }

    /** The notification with this id if it is the professional's, else null. */
    public JsonObject of(long professionalId, long id) {
        Long owner = owners.get(id);
        return owner != null && owner == professionalId ? notifications.get(id) : null;
    }

    /** The professional's notifications, newest first. */
    public List<JsonObject> of(long professionalId) {
        List<JsonObject> list = new ArrayList<>();
        for (long id = lastId.get(); id >= 1; id--) {
            if (Long.valueOf(professionalId).equals(owners.get(id))) {
                list.add(notifications.get(id));
            }
        }
        return list;
    }
}
