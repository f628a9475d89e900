// Part of the backend stand-in (see backend.Backend).
package backend.api;

import backend.Backend;
import backend.store.LocationPreferences;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The list of location preferences, in its smallest form, for LocationActivity's picker mode
 * (an availability slot's location). The location preferences' own area (list, add, edit,
 * delete) belongs to the leaves and locations issue and replaces this one.
 */
public class LocationPickApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
        // No body; [{"id", "name", "pois": [{"latitude", "longitude"}]}] of the professional's areas.
        backend.register("Get_location_prefrence", call -> {
            JsonArray groups = new JsonArray();
            for (JsonObject group : call.store(LocationPreferences.class).of(ProfileApi.professional(call).id)) {
                groups.add(group);
            }
            return groups;
        });
    }
}
