// Part of the backend stand-in (see backend.Backend).
package backend.store;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each professional's weekly availability slots, one JSON object per slot as the app sends it in
 * update_Availability_details, with its day: {"availableDay": 1 (Sunday) .. 7 (Saturday),
 * "startTime": "HH:mm:ss", "endTime": "HH:mm:ss", "selectedLocation": location preference id}.
 */
public class Availability {

    private final Map<Long, List<JsonObject>> slots = new ConcurrentHashMap<>();

    /** The professional's slots (a live list: endpoints add to it and remove from it). */
    public List<JsonObject> of(long professionalId) {
        return slots.computeIfAbsent(professionalId, id -> new CopyOnWriteArrayList<>());
    }
}
