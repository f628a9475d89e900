// Part of the backend stand-in (see backend.Backend).
package backend.store;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Extension and add-on requests waiting for the patient's OTP (Extend_service, Add_on_service). */
public class AddOns {

    public static class Request {
        public final long id;
        public final long professionalId;
        /** True for an extension (Verify_otp_for_extend_service), false for an add-on (verify_otp_for_addon). */
        public final boolean extension;
        /** The sessions the request adds to the professional's schedule once the OTP is verified. */
        public final List<JsonObject> sessions;
        /** The OTP sent to the patient. */
        public final String otp;
        public final long issuedAt = System.currentTimeMillis();

        Request(long id, long professionalId, boolean extension, List<JsonObject> sessions, String otp) {
            this.id = id;
            this.professionalId = professionalId;
            this.extension = extension;
            this.sessions = sessions;
            this.otp = otp;
        }
    }

    private final AtomicLong lastId = new AtomicLong();
    private final Map<Long, Request> requests = new ConcurrentHashMap<>();

    /** A new request under the next id. */
    public Request add(long professionalId, boolean extension, List<JsonObject> sessions, String otp) {
        Request request = new Request(lastId.incrementAndGet(), professionalId, extension, sessions, otp);
        requests.put(request.id, request);
        return request;
    }

    /** The waiting request with this id, or null. */
    public Request get(long id) {
        return requests.get(id);
    }

    /** Drops a request once it is verified. */
    public void remove(Request request) {
        requests.remove(request.id);
    }

    /** The waiting requests, oldest first. */
    public List<Request> pending() {
        List<Request> list = new ArrayList<>();
        for (long id = 1; id <= lastId.get(); id++) {
            if (requests.containsKey(id)) {
                list.add(requests.get(id));
            }
        }
        return list;
    }
}
