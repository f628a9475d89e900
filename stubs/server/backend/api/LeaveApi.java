// Part of the backend stand-in (see backend.Backend).
package backend.api;

import backend.ApiFailure;
import backend.Backend;
import backend.Json;
import backend.store.Leaves;
import backend.store.Schedule;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Leaves (LeavesActivity, LeavesAdapter, LeaveApplyActivity). */
public class LeaveApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
        // {"pageIndex": 1.., "pageSize"}; answers {"leaves": [Leave]}, that page of the professional's leaves.
        backend.register("Professional_get_leave", call -> {
            long professionalId = call.session().professionalId;
            JsonObject body = call.json();
            JsonObject data = new JsonObject();
            data.add("leaves", Backend.GSON.toJsonTree(page(call.store(Leaves.class).of(professionalId),
                    (int) Json.number(body, "pageIndex"), (int) Json.number(body, "pageSize"))));
            return data;
        });
        // {"startDateTime", "endDateTime", "reason"}; error 1 with the sessions booked in that time as data.
        backend.register("Add_leave", call -> {
            long professionalId = call.session().professionalId;
            JsonObject body = call.json();
            String start = Json.string(body, "startDateTime");
            String end = Json.string(body, "endDateTime");
            String reason = Json.string(body, "reason");
            if (start == null || end == null || end.compareTo(start) < 0 || reason == null || reason.trim().isEmpty()) {
                throw new ApiFailure(2, "Invalid leave");
            }
            List<JsonObject> conflicts = new ArrayList<>();
            for (JsonObject session : call.store(Schedule.class).of(professionalId)) {
                if (Json.string(session, "startDateTime").compareTo(end) <= 0
                        && Json.string(session, "endDateTime").compareTo(start) >= 0) {
                    conflicts.add(session);
                }
            }
            if (!conflicts.isEmpty()) {
                throw new ApiFailure(1, "Sessions are booked during the leave", conflicts);
            }
            call.store(Leaves.class).add(professionalId, start, end, reason.trim());
            return null;
        });
        // {"id"}: the leave is cancelled.
        backend.register("Cancle_leave", call -> {
            Leaves.Leave leave = call.store(Leaves.class).of(call.session().professionalId, Json.number(call.json(), "id"));
            if (leave == null) {
                throw new ApiFailure(1, "No such leave");
            }
            if (leave.status == Leaves.CANCELLED) {
                throw new ApiFailure(2, "The leave is already cancelled");
            }
            leave.status = Leaves.CANCELLED;
            return null;
        });
    }

    /** The 1-based page of the list; an empty list past its end. */
    static <T> List<T> page(List<T> list, int pageIndex, int pageSize) {
        int from = (pageIndex - 1) * pageSize;
        if (pageIndex < 1 || pageSize < 1 || from >= list.size()) {
            return Collections.emptyList();
        }
        return list.subList(from, Math.min(list.size(), from + pageSize));
    }
}
