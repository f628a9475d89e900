// Part of the backend stand-in (see backend.Backend).
package backend.store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** The professionals' leaves, by id; fields under the names the app reads (brisazo.model.Leave). */
public class Leaves {

    /** Statuses as LeavesAdapter shows them. */
    public static final int APPLIED = 1, APPROVED = 2, PENDING = 3, REJECTED = 4, CANCELLED = 5;

    public static class Leave {
        public final long id;
        final transient long professionalId;
        /** "yyyy-MM-dd HH:mm:ss". */
        public final String startDateTime;
        public final String endDateTime;
        public final String reason;
        public int status = APPLIED;

        Leave(long id, long professionalId, String startDateTime, String endDateTime, String reason) {
            this.id = id;
            this.professionalId = professionalId;
            this.startDateTime = startDateTime;
            this.endDateTime = endDateTime;
            this.reason = reason;
        }
    }

    private final AtomicLong lastId = new AtomicLong();
    private final Map<Long, Leave> leaves = new ConcurrentHashMap<>();

    /** A new leave of the professional, applied, under the next id. */
    public Leave add(long professionalId, String startDateTime, String endDateTime, String reason) {
        Leave leave = new Leave(lastId.incrementAndGet(), professionalId, startDateTime, endDateTime, reason);
        leaves.put(leave.id, leave);
        return leave;
    }

    /** The leave with this id if it is the professional's, else null. */
    public Leave of(long professionalId, long id) {
        Leave leave = leaves.get(id);
        return leave != null && leave.professionalId == professionalId ? leave : null;
    }

    /** The professional's leaves, latest start first. */
    public List<Leave> of(long professionalId) {
        List<Leave> list = new ArrayList<>();
        for (Leave leave : leaves.values()) {
            if (leave.professionalId == professionalId) {
                list.add(leave);
            }
        }
        list.sort((a, b) -> a.startDateTime.equals(b.startDateTime) ? Long.compare(b.id, a.id)
                : b.startDateTime.compareTo(a.startDateTime));
        return list;
    }
}
