// Part of the backend stand-in (see backend.Backend).
package backend.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/** Each professional's location preferences (areas), kept as the app's PoiGroup JSON: {"id", "name", "pois"}. */
public class LocationPreferences {

    private final AtomicLong lastId = new AtomicLong();
    private final Map<Long, List<JsonObject>> groups = new ConcurrentHashMap<>();

    /** Stores an area for the professional under the next id. */
    public JsonObject add(long professionalId, String name, JsonArray pois) {
        JsonObject group = new JsonObject();
        group.addProperty("id", lastId.incrementAndGet());
        group.addProperty("name", name);
        group.add("pois", pois);
        of(professionalId).add(group);
        return group;
    }

    /** The professional's areas (a live list). */
    public List<JsonObject> of(long professionalId) {
        return groups.computeIfAbsent(professionalId, id -> new CopyOnWriteArrayList<>());
    }

    /** The professional's area with this id, or null. */
    public JsonObject get(long professionalId, long id) {
        for (JsonObject group : of(professionalId)) {
            if (group.get("id").getAsLong() == id) {
                return group;
            }
        }
        return null;
    }
}
