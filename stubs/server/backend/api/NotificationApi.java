// Part of the backend stand-in (see backend.Backend).
package backend.api;

import backend.ApiFailure;
import backend.Backend;
import backend.Json;
import backend.store.Notifications;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/** The professional's notifications (NotificationListActivity) and answers to service requests. */
public class NotificationApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
        // {"pageIndex" from 1, "pageSize"}; {"notifications": [...]}, newest first.
        backend.register("Get_all_notification", call -> {
            List<JsonObject> all = call.store(Notifications.class).of(call.session().professionalId);
            JsonObject body = call.json();
            int pageIndex = (int) Math.max(1, Json.number(body, "pageIndex"));
            int pageSize = (int) Json.number(body, "pageSize");
            JsonArray list = new JsonArray();
            for (int i = (pageIndex - 1) * pageSize; i < Math.min(all.size(), pageIndex * pageSize); i++) {
                list.add(all.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("notifications", list);
            return data;
        });
        // {"id": notification id, "status": 1 accept | 2 reject} (NotificationAdapter, ServiceApiHandling);
        // error 1 when the request is no longer open (expired or already answered). No data.
        backend.register("acknowledgeNotification", call -> {
            JsonObject body = call.json();
            JsonObject notification = call.store(Notifications.class).of(call.session().professionalId,
                    Json.number(body, "id"));
            if (notification == null) {
                throw new ApiFailure(2, "No such notification");
            }
            long status = Json.number(body, "status");
            if (status != 1 && status != 2) {
                throw new ApiFailure(3, "Invalid status");
            }
            synchronized (notification) {
                if (Json.number(notification, "status") != 0) {
                    throw new ApiFailure(1, "Request expired");
                }
                notification.addProperty("status", status);
            }
            return null;
        });
    }
}
