// Part of the backend stand-in (see backend.Backend).
package backend.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** The professionals' accounts, by id. */
public class Professionals {

    public static class Professional {
        public final long id;
        /** 0 nothing sent yet, 1 verified, 2 more details needed, 3 rejected, 4 in progress (DocumentActivity). */
        public int documentVerificationStatus;
        /** Whether location preferences are stored. */
        public boolean locationSubmitted;
        /** Whether bank details are stored. */
        public boolean bankDetailsStatus;
        /** Restrictions: how near a session's location, in metres, its start and finish must be logged. */
        public int restrictionDistance;

        Professional(long id) {
            this.id = id;
        }
    }

    private final AtomicLong lastId = new AtomicLong();
    private final Map<Long, Professional> professionals = new ConcurrentHashMap<>();

    /** A new account with the next id. */
    public Professional add() {
        Professional professional = new Professional(lastId.incrementAndGet());
        professionals.put(professional.id, professional);
        return professional;
    }

    /** The account with this id, or null. */
    public Professional get(long id) {
        return professionals.get(id);
    }
}
