// Part of the backend stand-in (see backend.Backend).
package backend.api;

import backend.ApiFailure;
import backend.Backend;
import backend.Json;
import backend.store.Availability;
import backend.store.LocationAreas;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/** The professional's weekly availability (AvailabilityFragment); slots kept in the Availability store. */
public class AvailabilityApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
        // No body; [{"availableDay", "workingHours": [{"startTime", "endTime", "selectedLocation": {"id", "name"}}]}]
        // for each day that has slots, Sunday (1) first.
        backend.register("Get_Availability_details", call -> {
            long professionalId = ProfileApi.professional(call).id;
            LocationAreas locations = call.store(LocationAreas.class);
            JsonArray days = new JsonArray();
            for (int day = 1; day <= 7; day++) {
                JsonArray hours = new JsonArray();
                for (JsonObject slot : call.store(Availability.class).of(professionalId)) {
                    if (Json.number(slot, "availableDay") == day) {
                        LocationAreas.Area location = locations.of(professionalId, Json.number(slot, "selectedLocation"));
                        JsonObject selected = new JsonObject();
                        selected.addProperty("id", Json.number(slot, "selectedLocation"));
                        selected.addProperty("name", location == null ? "" : location.name);
                        JsonObject hour = new JsonObject();
                        hour.add("startTime", slot.get("startTime"));
                        hour.add("endTime", slot.get("endTime"));
                        hour.add("selectedLocation", selected);
                        hours.add(hour);
                    }
                }
                if (hours.size() > 0) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("availableDay", day);
                    entry.add("workingHours", hours);
                    days.add(entry);
                }
            }
            return days;
        });
        // [{"availableDay", "workingHours": [{"startTime", "endTime", "selectedLocation": id}]}]: each listed
        // day's slots become the ones given. Error 1 for a bad day or time, an end not after its start, an
        // unknown location or slots of one day that overlap; nothing is changed then. No data.
        backend.register("update_Availability_details", call -> {
            long professionalId = ProfileApi.professional(call).id;
            List<JsonObject> slots = new ArrayList<>();
            List<Long> days = new ArrayList<>();
            for (JsonElement element : JsonParser.parseString(call.text()).getAsJsonArray()) {
                JsonObject day = element.getAsJsonObject();
                List<JsonObject> daySlots = slots(day);
                for (JsonObject slot : daySlots) {
                    if (call.store(LocationAreas.class).of(professionalId, Json.number(slot, "selectedLocation")) == null) {
                        throw new ApiFailure(1, "Unknown location");
                    }
                    for (JsonObject other : daySlots) {
                        if (other != slot && seconds(slot, "startTime") < seconds(other, "endTime")
                                && seconds(other, "startTime") < seconds(slot, "endTime")) {
                            throw new ApiFailure(1, "Overlapping availability");
                        }
                    }
                }
                days.add(Json.number(day, "availableDay"));
                slots.addAll(daySlots);
            }
            List<JsonObject> stored = call.store(Availability.class).of(professionalId);
            stored.removeIf(slot -> days.contains(Json.number(slot, "availableDay")));
            stored.addAll(slots);
            return null;
        });
        // [{"availableDay", "workingHours": [{"startTime", "endTime", "selectedLocation": id}]}]: removes each
        // slot given. Error 1 when one of them is not stored; nothing is removed then. No data.
        backend.register("Delete_Availability", call -> {
            List<JsonObject> stored = call.store(Availability.class).of(ProfileApi.professional(call).id);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement day : JsonParser.parseString(call.text()).getAsJsonArray()) {
                for (JsonObject slot : slots(day.getAsJsonObject())) {
                    JsonObject match = null;
                    for (JsonObject candidate : stored) {
                        if (candidate.equals(slot) && !found.contains(candidate)) {
                            match = candidate;
                            break;
                        }
                    }
                    if (match == null) {
                        throw new ApiFailure(1, "No such availability");
                    }
                    found.add(match);
                }
            }
            stored.removeAll(found);
            return null;
        });
    }

    /** A posted day's slots in the store's form, each checked for its day and times. */
    private static List<JsonObject> slots(JsonObject day) {
        long availableDay = Json.number(day, "availableDay");
        if (availableDay < 1 || availableDay > 7) {
            throw new ApiFailure(1, "Invalid day");
        }
        List<JsonObject> slots = new ArrayList<>();
        for (JsonElement element : day.getAsJsonArray("workingHours")) {
            JsonObject hour = element.getAsJsonObject();
            JsonObject slot = new JsonObject();
            slot.addProperty("availableDay", availableDay);
            slot.addProperty("startTime", Json.string(hour, "startTime"));
            slot.addProperty("endTime", Json.string(hour, "endTime"));
            slot.addProperty("selectedLocation", Json.number(hour, "selectedLocation"));
            if (seconds(slot, "startTime") >= seconds(slot, "endTime")) {
                throw new ApiFailure(1, "Invalid time");
            }
            slots.add(slot);
        }
        return slots;
    }

    /** Seconds since midnight of an "HH:mm:ss" member. */
    private static int seconds(JsonObject slot, String key) {
        String time = Json.string(slot, key);
        if (time == null || !time.matches("\\d{2}:\\d{2}:\\d{2}")) {
            throw new ApiFailure(1, "Invalid time");
        }
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }
}
