// Part of the backend stand-in (see backend.Backend).
package backend.api;

import backend.Backend;
import backend.Call;
import backend.Json;
import backend.store.Restrictions;
import backend.store.Schedule;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * The signed-in professional's sessions as lists (DashboardActivity, CalendarFragment), and the
 * session limits the dashboard stores. Session status: 1 to complete, 2 completed, 3 upcoming,
 * 4 patient no-show, 5 professional no-show, 6 closed, 7 travelling, 8 started, 9 finished on site.
 */
public class ScheduleApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
        // No body; {"distance": metres, "duration": minutes}.
        backend.register("Get_restrication_details", call -> {
            call.session();
            Restrictions restrictions = call.store(Restrictions.class);
            JsonObject data = new JsonObject();
            data.addProperty("distance", restrictions.distance);
            data.addProperty("duration", restrictions.duration);
            return data;
        });
        // {"pageIndex" from 1, "pageSize"}; {"session": [...]}: those still to be completed.
        backend.register("Pending_sessions", call -> page(call, session -> hasStatus(session, 1, 9)));
        // The same for those yet to be done or under way.
        backend.register("Upcoming_session", call -> page(call, session -> hasStatus(session, 3, 7, 8)));
        // {"pageIndex", "pageSize", "fromDate", "toDate" ("yyyy-MM-dd HH:mm:ss"), "status": [int]}: those
        // starting within the dates, with one of the statuses ([0] or [] for any); {"session": [...]}.
        backend.register("Get_Schedules", call -> {
            JsonObject body = call.json();
            String from = Json.string(body, "fromDate");
            String to = Json.string(body, "toDate");
            Set<Integer> statuses = new TreeSet<>();
            if (body.has("status") && body.get("status").isJsonArray()) {
                for (JsonElement status : body.getAsJsonArray("status")) {
                    statuses.add(status.getAsInt());
                }
            }
            statuses.remove(0);
            return page(call, session -> {
                String start = Json.string(session, "startDateTime");
                return start.compareTo(from) >= 0 && start.compareTo(to) <= 0
                        && (statuses.isEmpty() || statuses.contains((int) Json.number(session, "status")));
            });
        });
    }

    private static boolean hasStatus(JsonObject session, int... statuses) {
        for (int status : statuses) {
            if (Json.number(session, "status") == status) {
                return true;
            }
        }
        return false;
    }

    /** One page of the professional's sessions that pass the filter, by start time. */
    private static JsonObject page(Call call, Predicate<JsonObject> filter) {
        long professionalId = call.session().professionalId;
        JsonObject body = call.json();
        int pageIndex = (int) Math.max(1, Json.number(body, "pageIndex"));
        int pageSize = (int) Json.number(body, "pageSize");
        List<JsonObject> sessions = new ArrayList<>();
        for (JsonObject session : call.store(Schedule.class).of(professionalId)) {
            if (filter.test(session)) {
                sessions.add(session);
            }
        }
        sessions.sort(Comparator.comparing(session -> Json.string(session, "startDateTime")));
        JsonArray list = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(sessions.size(), pageIndex * pageSize); i++) {
            list.add(sessions.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("session", list);
        return data;
    }
}
