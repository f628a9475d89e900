// Part of the backend stand-in (see backend.Backend).
package backend.store;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The professionals' sessions, each kept as the JSON object the app reads (brisazo.model.Session:
 * "id", "patient", "status", "startDateTime", "endDateTime", "service", "sub_service", "location",
 * "event", "indexForTheSession", "numberOfSessionsInTheService", "notes", "isReschedulable",
 * "payment", "previous_session_id", "previous_session_status").
 */
public class Schedule {

    private final AtomicLong lastId = new AtomicLong();
    private final Map<Long, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Map<Long, Long> owners = new ConcurrentHashMap<>();

    /** Stores the session for the professional under the next id, which it writes into "id". */
    public JsonObject add(long professionalId, JsonObject session) {
        long id = lastId.incrementAndGet();
        session.addProperty("id", id);
        sessions.put(id, session);
        owners.put(id, professionalId);
        return session;
    }

    /** The session with this id, or null. */
    public JsonObject get(long id) {
        return sessions.get(id);
    }

    /** The session with this id if it is the professional's, else null. */
    public JsonObject of(long professionalId, long id) {
        Long owner = owners.get(id);
        return owner != null && owner == professionalId ? sessions.get(id) : null;
    }

    /** The professional's sessions, in the order they were added. */
    public List<JsonObject> of(long professionalId) {
        List<JsonObject> list = new ArrayList<>();
        for (long id = 1; id <= lastId.get(); id++) {
            if (Long.valueOf(professionalId).equals(owners.get(id))) {
                list.add(sessions.get(id));
            }
        }
        return list;
    }
}
