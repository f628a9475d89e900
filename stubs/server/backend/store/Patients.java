// Part of the backend stand-in (see backend.Backend).
package backend.store;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Patients' details, each kept as the JSON object the app reads (brisazo.model.PatientDetails:
 * "hhcNumber", "name", "email", "mobileNumber", "profilePictureUrl", "gender", "address",
 * "location", "patientCount"). A session's "patient" names one by its "id".
 */
public class Patients {

    private final AtomicLong lastId = new AtomicLong();
    private final Map<Long, JsonObject> patients = new ConcurrentHashMap<>();

    /** Stores the patient under the next id, which it writes into "id". */
    public JsonObject add(JsonObject patient) {
        long id = lastId.incrementAndGet();
        patient.addProperty("id", id);
        patients.put(id, patient);
        return patient;
    }

    /** The patient with this id, or null. */
    public JsonObject get(long id) {
        return patients.get(id);
    }
}
