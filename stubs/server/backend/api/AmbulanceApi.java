// Part of the backend stand-in (see backend.Backend).
package backend.api;

import backend.ApiFailure;
import backend.Backend;
import backend.Json;
import backend.store.AmbulanceRequests;
import backend.store.Schedule;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Answers to ambulance requests (DashboardActivity's card, AmbulanceRequestService). */
public class AmbulanceApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
        // {"id": professional id, "requestId", "status": 1 accept | 2 reject}. Accepting makes a session
        // for the trip and answers {"sessionId", "patientDetails": {"name", "address", "mobileNumber",
        // "location": {"latitude", "lognitude"}}} (the key the app reads); rejecting answers {} (the app
        // reads the data as an object either way).
        backend.register("sendAmbulanceStatus", call -> {
            long professionalId = call.session().professionalId;
            JsonObject body = call.json();
            if (Json.number(body, "id") != professionalId) {
                throw new ApiFailure(3, "Not the signed-in professional");
            }
            AmbulanceRequests.Request request = call.store(AmbulanceRequests.class).get(Json.number(body, "requestId"));
            if (request == null) {
                throw new ApiFailure(2, "No such request");
            }
            long status = Json.number(body, "status");
            synchronized (request) {
                if (request.status != 0) {
                    throw new ApiFailure(1, "Request already answered");
                }
                request.status = status == 1 ? 1 : 2;
                request.professionalId = professionalId;
            }
            if (request.status != 1) {
                return new JsonObject();
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            JsonObject patient = new JsonObject();
            patient.addProperty("name", request.patientName);
            patient.addProperty("mobileNumber", request.mobileNumber);
            patient.addProperty("DetailAddress", request.address);
            JsonObject location = new JsonObject();
            location.addProperty("latitude", request.latitude);
            location.addProperty("longitude", request.longitude);
            JsonObject session = new JsonObject();
            session.add("patient", patient);
            session.addProperty("status", 3);
            session.addProperty("startDateTime", format.format(new Date()));
            session.addProperty("endDateTime", format.format(new Date(System.currentTimeMillis() + 3600_000)));
            session.add("location", location);
            request.sessionId = Json.number(call.store(Schedule.class).add(professionalId, session), "id");

            JsonObject place = new JsonObject();
            place.addProperty("latitude", request.latitude);
            place.addProperty("lognitude", request.longitude);
            JsonObject details = new JsonObject();
            details.addProperty("name", request.patientName);
            details.addProperty("address", request.address);
            details.addProperty("mobileNumber", request.mobileNumber);
            details.add("location", place);
            JsonObject data = new JsonObject();
            data.addProperty("sessionId", request.sessionId);
            data.add("patientDetails", details);
            return data;
        });
    }
}
