// Part of the backend stand-in (see backend.Backend).
package backend.api;

import backend.ApiFailure;
import backend.Backend;
import backend.Json;
import backend.store.Feedback;

/** feedback_of_app.php: FeedbackDialog sends {"feedback"}, ErrorActivity {"Message"}. No data. */
public class FeedbackApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
        backend.register("feedback_of_app", call -> {
            String text = Json.string(call.json(), "feedback");
            if (text == null) {
                text = Json.string(call.json(), "Message");
            }
            if (text == null || text.trim().isEmpty()) {
                throw new ApiFailure(1, "Empty feedback");
            }
            long professionalId;
            try {
                professionalId = call.session().professionalId;
            } catch (ApiFailure noSession) {
                // A crash report may come from a phone nobody is signed in on.
                professionalId = 0;
            }
            call.store(Feedback.class).add(professionalId, text);
            return null;
        });
    }
}
