// Part of the backend stand-in (see backend.Backend).
package backend.api;

import backend.ApiFailure;
import backend.Backend;
import backend.Call;
import backend.Json;
import backend.store.Availability;
import backend.store.LocationAreas;
import backend.store.Professionals;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/** Location areas (LocationActivity, LocationPreferencesActivity). */
public class LocationApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
        // No body; answers the professional's areas [{"id", "name", "pois": [{"latitude", "longitude"}]}].
        backend.register("Get_location_prefrence", call -> call.store(LocationAreas.class).of(call.session().professionalId));
        // {"id": 0, "name", "pois"}: a new area.
        backend.register("Add_location_prefrence", call -> {
            long professionalId = call.session().professionalId;
            JsonObject body = call.json();
            call.store(LocationAreas.class).add(professionalId, name(body), points(body));
            professional(call).locationSubmitted = true;
            return null;
        });
        // {"id", "name", "pois"}: the area's new name and points.
        backend.register("Update_location_prference", call -> {
            JsonObject body = call.json();
            LocationAreas.Area area = call.store(LocationAreas.class).of(call.session().professionalId, Json.number(body, "id"));
            if (area == null) {
                throw new ApiFailure(1, "Location does not exist");
            }
            area.name = name(body);
            area.pois = points(body);
            return null;
        });
        // {"id"}: error 1 when there is no such area, 2 when an availability slot uses it.
        backend.register("Delete_location_prefrence", call -> {
            long professionalId = call.session().professionalId;
            LocationAreas areas = call.store(LocationAreas.class);
            LocationAreas.Area area = areas.of(professionalId, Json.number(call.json(), "id"));
            if (area == null) {
                throw new ApiFailure(1, "Location does not exist");
            }
            for (JsonObject slot : call.store(Availability.class).of(professionalId)) {
                if (uses(slot, area.id)) {
                    throw new ApiFailure(2, "Location is used in availability");
                }
            }
            areas.remove(area);
            professional(call).locationSubmitted = !areas.of(professionalId).isEmpty();
            return null;
        });
    }

    private static Professionals.Professional professional(Call call) {
        return call.store(Professionals.class).get(call.session().professionalId);
    }

    private static String name(JsonObject body) {
        String name = Json.string(body, "name");
        if (name == null || name.trim().isEmpty()) {
            throw new ApiFailure(3, "The location needs a name");
        }
        return name.trim();
    }

    private static List<LocationAreas.Point> points(JsonObject body) {
        List<LocationAreas.Point> points = body.has("pois") && body.get("pois").isJsonArray()
                ? Backend.GSON.fromJson(body.get("pois"), new TypeToken<List<LocationAreas.Point>>() {
                }.getType()) : null;
        if (points == null || points.size() < 3) {
            throw new ApiFailure(4, "The location needs at least three points");
        }
        return points;
    }

    /** Whether the slot (the JSON the app sent) names the area as its "selectedLocation", as an id or as {"id"}. */
    private static boolean uses(JsonElement element, long areaId) {
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) {
                if (uses(e, areaId)) {
                    return true;
                }
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> member : element.getAsJsonObject().entrySet()) {
                JsonElement value = member.getValue();
                if (member.getKey().equals("selectedLocation")) {
                    JsonElement id = value.isJsonObject() ? value.getAsJsonObject().get("id") : value;
                    if (id != null && id.isJsonPrimitive() && id.getAsLong() == areaId) {
                        return true;
                    }
                } else if (uses(value, areaId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
