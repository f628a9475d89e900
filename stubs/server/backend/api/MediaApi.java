// Part of the backend stand-in (see backend.Backend).
package backend.api;

import backend.ApiFailure;
import backend.Backend;
import backend.Call;
import backend.Json;
import backend.store.Files;
import backend.store.Media;
import backend.store.Schedule;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

/** The photos and videos of a session (GalleryActivity). */
public class MediaApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
        // {"sessionId"} of one of the signed-in professional's sessions; [{"id", "day", "medialist":
        // [{"mediaId", "mediaName", "type", "url", "thumbnailUrl"}]}], one entry per day, days in order.
        backend.register("Get_professional_media", call -> {
            long sessionId = Json.number(call.json(), "sessionId");
            if (call.store(Schedule.class).of(call.session().professionalId, sessionId) == null) {
                throw new ApiFailure(1, "No such session");
            }
            Map<Integer, JsonArray> days = new TreeMap<>();
            for (Media.Item item : call.store(Media.class).of(sessionId)) {
                JsonObject media = new JsonObject();
                media.addProperty("mediaId", item.id);
                media.addProperty("mediaName", item.file.name);
                media.addProperty("type", item.type);
                media.addProperty("url", url(call, item.file));
                media.addProperty("thumbnailUrl", url(call, item.thumbnail));
                days.computeIfAbsent(item.day, day -> new JsonArray()).add(media);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, JsonArray> day : days.entrySet()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", day.getKey());
                entry.addProperty("day", day.getKey());
                entry.add("medialist", day.getValue());
                list.add(entry);
            }
            return list;
        });
    }

    /**
     * Where this server serves the file: the player streams it straight from the url, not through the
     * app's request queue, so the url names this server.
     */
    private static String url(Call call, Files.StoredFile file) {
        return call.backend().url() + "/files/" + file.id + "/" + file.name;
    }
}
