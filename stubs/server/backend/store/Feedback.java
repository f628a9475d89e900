// Part of the backend stand-in (see backend.Backend).
package backend.store;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The feedback messages sent with feedback_of_app.php, in the order they came. */
public class Feedback {

    public static class Message {
        /** 0 when it came without a signed-in session. */
        public final long professionalId;
        public final String text;

        Message(long professionalId, String text) {
            this.professionalId = professionalId;
            this.text = text;
        }
    }

    public final List<Message> messages = new CopyOnWriteArrayList<>();

    public void add(long professionalId, String text) {
        messages.add(new Message(professionalId, text));
    }
}
