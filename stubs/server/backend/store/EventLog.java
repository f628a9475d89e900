// Part of the backend stand-in (see backend.Backend).
package backend.store;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The statements the app logs with Log_event.php, in the order they came. */
public class EventLog {

    public static class Event {
        public final long professionalId;
        public final String loggedFrom;
        public final String statement;

        Event(long professionalId, String loggedFrom, String statement) {
            this.professionalId = professionalId;
            this.loggedFrom = loggedFrom;
            this.statement = statement;
        }
    }

    public final List<Event> events = new CopyOnWriteArrayList<>();

    public void add(long professionalId, String loggedFrom, String statement) {
        events.add(new Event(professionalId, loggedFrom, statement));
    }
}
