// Part of the backend stand-in (see backend.Backend).
package backend.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What happens to sessions besides their status (kept in Schedule): the reasons a session can go
 * without service, the reports of it, reschedules, payments collected, completion OTPs and job
 * closures.
 */
public class SessionRecords {

    /** A report that a session went without service. */
    public static class NoService {
        public final long sessionId;
        public final long reasonId;
        public final String comment;

        NoService(long sessionId, long reasonId, String comment) {
            this.sessionId = sessionId;
            this.reasonId = reasonId;
            this.comment = comment;
        }
    }

    /** A move of a session's start, with the professional's reason. */
    public static class Reschedule {
        public final long sessionId;
        public final String from;
        public final String to;
        public final String reason;

        Reschedule(long sessionId, String from, String to, String reason) {
            this.sessionId = sessionId;
            this.from = from;
            this.to = to;
            this.reason = reason;
        }
    }

    /** An amount collected at a session: mode 1 cash, 2 cheque (then the cheque's details). */
    public static class Payment {
        public final long sessionId;
        public final double amount;
        public final int mode;
        public final JsonObject cheque;

        Payment(long sessionId, double amount, int mode, JsonObject cheque) {
            this.sessionId = sessionId;
            this.amount = amount;
            this.mode = mode;
            this.cheque = cheque;
        }
    }

    /** The OTP that the patient gives to confirm the last session of a service. */
    public static class Otp {
        public final String code;
        /** Epoch millis after which the code no longer counts. */
        public long expires;

        Otp(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    /** How long a completion OTP counts. */
    public static final long OTP_MILLIS = 10 * 60 * 1000;

    private final AtomicLong lastReasonId = new AtomicLong();
    private final List<JsonObject> reasons = new CopyOnWriteArrayList<>();
    private final List<NoService> noServices = new CopyOnWriteArrayList<>();
    private final List<Reschedule> reschedules = new CopyOnWriteArrayList<>();
    private final List<Payment> payments = new CopyOnWriteArrayList<>();
    private final Map<Long, Otp> otps = new ConcurrentHashMap<>();
    private final Map<Long, JsonObject> closures = new ConcurrentHashMap<>();

    /** Adds a reason for no service under the next id; returns {"id", "name"}. */
    public JsonObject addReason(String name) {
        JsonObject reason = new JsonObject();
        reason.addProperty("id", lastReasonId.incrementAndGet());
        reason.addProperty("name", name);
        reasons.add(reason);
        return reason;
    }

    /** The reasons for no service, as [{"id", "name"}]. */
    public JsonArray reasons() {
        JsonArray array = new JsonArray();
        reasons.forEach(array::add);
        return array;
    }

    public boolean isReason(long id) {
        return reasons.stream().anyMatch(reason -> reason.get("id").getAsLong() == id);
    }

    public void addNoService(long sessionId, long reasonId, String comment) {
        noServices.add(new NoService(sessionId, reasonId, comment));
    }

    public List<NoService> noServices() {
        return new ArrayList<>(noServices);
    }

    public void addReschedule(long sessionId, String from, String to, String reason) {
        reschedules.add(new Reschedule(sessionId, from, to, reason));
    }

    public List<Reschedule> reschedules() {
        return new ArrayList<>(reschedules);
    }

    public void addPayment(long sessionId, double amount, int mode, JsonObject cheque) {
        payments.add(new Payment(sessionId, amount, mode, cheque));
    }

    public List<Payment> payments() {
        return new ArrayList<>(payments);
    }

    /** A new completion OTP for the session, replacing any earlier one. */
    public Otp issueOtp(long sessionId) {
        Otp otp = new Otp(String.valueOf(ThreadLocalRandom.current().nextInt(1000, 10000)),
                System.currentTimeMillis() + OTP_MILLIS);
        otps.put(sessionId, otp);
        return otp;
    }

    /** The session's completion OTP, or null. */
    public Otp otp(long sessionId) {
        return otps.get(sessionId);
    }

    public void dropOtp(long sessionId) {
        otps.remove(sessionId);
    }

    public void close(long sessionId, JsonObject closure) {
        closures.put(sessionId, closure);
    }

    /** The job closure posted for the session, or null. */
    public JsonObject closure(long sessionId) {
        return closures.get(sessionId);
    }
}
