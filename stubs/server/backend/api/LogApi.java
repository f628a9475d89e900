// Part of the backend stand-in (see backend.Backend).
package backend.api;

import backend.Backend;
import backend.Json;
import backend.store.EventLog;

/** Log_event.php (VolleyRequests.sendLogEvent). */
public class LogApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
        // {"id": professional id, "role", "loggedFrom", "logStatement"}; answers no data.
        backend.register("Log_event", call -> {
            call.store(EventLog.class).add(Json.number(call.json(), "id"),
                    Json.string(call.json(), "loggedFrom"), Json.string(call.json(), "logStatement"));
            return null;
        });
    }
}
