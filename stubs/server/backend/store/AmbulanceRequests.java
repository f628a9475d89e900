// Part of the backend stand-in (see backend.Backend).
package backend.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Ambulance requests: a patient to be fetched, offered to professionals by a push message. */
public class AmbulanceRequests {

    public static class Request {
        public final long id;
        public final String patientName;
        public final String address;
        public final String mobileNumber;
        public final double latitude;
        public final double longitude;
        public final int patientCount;
        /** 0 open, 1 accepted, 2 rejected. */
        public int status;
        /** Who answered it; 0 while open. */
        public long professionalId;
        /** The session made for it when it was accepted; 0 until then. */
        public long sessionId;

        Request(long id, String patientName, String address, String mobileNumber, double latitude, double longitude,
                int patientCount) {
            this.id = id;
            this.patientName = patientName;
            this.address = address;
            this.mobileNumber = mobileNumber;
            this.latitude = latitude;
            this.longitude = longitude;
            this.patientCount = patientCount;
        }
    }

    private final AtomicLong lastId = new AtomicLong();
    private final Map<Long, Request> requests = new ConcurrentHashMap<>();

    public Request add(String patientName, String address, String mobileNumber, double latitude, double longitude,
                       int patientCount) {
        Request request = new Request(lastId.incrementAndGet(), patientName, address, mobileNumber, latitude, longitude,
                patientCount);
        requests.put(request.id, request);
        return request;
    }

    /** The request with this id, or null. */
    public Request get(long id) {
        return requests.get(id);
    }
}
