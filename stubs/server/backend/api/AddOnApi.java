// Part of the backend stand-in (see backend.Backend).
package backend.api;

import backend.ApiFailure;
import backend.Backend;
import backend.Call;
import backend.Json;
import backend.store.AddOns;
import backend.store.Availability;
import backend.store.Catalogue;
import backend.store.Professionals;
import backend.store.Schedule;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Add-ons and extensions of a session (AddOnActivity, AddOnScheduleFragment, VerifyOTPDialog): new
 * sessions on each day of a range, checked against the professional's sessions (error 1, with the
 * conflicting sessions as data) and weekly availability (error 2); an extension or add-on waits for
 * the OTP sent to the patient, an assignment goes straight to another professional of the service.
 */
public class AddOnApi implements Backend.Area {

    /** How long an OTP stays valid. */
    static final long OTP_VALID_MS = 10 * 60 * 1000;

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Backend backend) {
        // {"id": session id, "dateTimes": [{"startDateTime", "endDateTime", "startTime", "endTime"}]};
        // the same service and sub-service on new days; {"id": request id} once an OTP is sent.
        backend.register("Extend_service", call -> {
            JsonObject body = call.json();
            JsonObject session = session(call, Json.number(body, "id"));
            List<JsonObject> sessions = sessions(session, session.get("service"), entries(session.get("sub_service")), body);
            return waitForOtp(call, true, sessions);
        });
        // As Extend_service, plus "serviceId" and "subServices": [ids]: one session a day for each sub-service.
        backend.register("Add_on_service", call -> {
            JsonObject body = call.json();
            JsonObject session = session(call, Json.number(body, "id"));
            long serviceId = Json.number(body, "serviceId");
            List<JsonObject> sessions = sessions(session, service(call, serviceId), subServices(call, serviceId, body), body);
            return waitForOtp(call, false, sessions);
        });
        // {"id": request id, "otp"}: error 1 wrong OTP, 2 expired; the sessions join the schedule.
        backend.register("Verify_otp_for_extend_service", call -> verify(call, true));
        backend.register("verify_otp_for_addon", call -> verify(call, false));
        // No body; [{"id", "name"}] of the sub-services the signed-in professional offers.
        backend.register("Get_SubServices_Of_Professional", call -> {
            Professionals.Professional professional = call.store(Professionals.class).get(call.session().professionalId);
            JsonArray list = new JsonArray();
            for (Catalogue.Entry entry : call.store(Catalogue.class).subServicesOf(professional.profile.serviceId)) {
                if (professional.profile.subServiceIds.contains(entry.id)) {
                    list.add(entry(entry));
                }
            }
            return list;
        });
        // {"serviceId", "id": session id, "dateTimes", "subServices": [ids]}: the sessions go to the first
        // other professional of that service who is free on them all; error 4 when there is none.
        backend.register("Assign_service_other_professional", call -> {
            JsonObject body = call.json();
            long professionalId = call.session().professionalId;
            JsonObject session = session(call, Json.number(body, "id"));
            long serviceId = Json.number(body, "serviceId");
            List<JsonObject> sessions = sessions(session, service(call, serviceId), subServices(call, serviceId, body), body);
            Professionals professionals = call.store(Professionals.class);
            for (long id = 1; professionals.get(id) != null; id++) {
                if (id != professionalId && professionals.get(id).profile.serviceId == serviceId) {
                    try {
                        check(call, id, sessions);
                    } catch (ApiFailure busy) {
                        continue;
                    }
                    for (JsonObject added : sessions) {
                        call.store(Schedule.class).add(id, added);
                    }
                    return null;
                }
            }
            throw new ApiFailure(4, "No other professional of this service is free at that time");
        });
    }

    /** The signed-in professional's session with this id. */
    private static JsonObject session(Call call, long id) {
        JsonObject session = call.store(Schedule.class).of(call.session().professionalId, id);
        if (session == null) {
            throw new ApiFailure(3, "Session not found");
        }
        return session;
    }

    /** The new sessions: for each day of each "dateTimes" range and each sub-service, a copy of the session. */
    private static List<JsonObject> sessions(JsonObject session, JsonElement service, Iterable<JsonElement> subServices, JsonObject body) {
        List<JsonObject> sessions = new ArrayList<>();
        for (JsonElement range : body.getAsJsonArray("dateTimes")) {
            JsonObject dates = range.getAsJsonObject();
            LocalTime start = LocalTime.parse(Json.string(dates, "startTime"));
            LocalTime end = LocalTime.parse(Json.string(dates, "endTime"));
            LocalDate last = LocalDateTime.parse(Json.string(dates, "endDateTime"), DATE_TIME).toLocalDate();
            for (LocalDate day = LocalDateTime.parse(Json.string(dates, "startDateTime"), DATE_TIME).toLocalDate();
                 !day.isAfter(last); day = day.plusDays(1)) {
                for (JsonElement subService : subServices) {
                    JsonObject added = session.deepCopy();
                    added.remove("id");
                    added.addProperty("status", 3);
                    added.addProperty("startDateTime", day.atTime(start).format(DATE_TIME));
                    added.addProperty("endDateTime", day.atTime(end).format(DATE_TIME));
                    added.add("service", service.deepCopy());
                    added.add("sub_service", subService.deepCopy());
                    added.addProperty("previous_session_id", 0);
                    added.addProperty("previous_session_status", 0);
                    sessions.add(added);
                }
            }
        }
        for (int i = 0; i < sessions.size(); i++) {
            sessions.get(i).addProperty("indexForTheSession", i + 1);
            sessions.get(i).addProperty("numberOfSessionsInTheService", sessions.size());
        }
        return sessions;
    }

    /** Checks the sessions against the professional's schedule (error 1) and weekly availability (error 2). */
    private static void check(Call call, long professionalId, List<JsonObject> sessions) {
        JsonArray conflicts = new JsonArray();
        for (JsonObject existing : call.store(Schedule.class).of(professionalId)) {
            for (JsonObject added : sessions) {
                if (start(existing).isBefore(end(added)) && start(added).isBefore(end(existing))) {
                    conflicts.add(existing);
                    break;
                }
            }
        }
        if (conflicts.size() > 0) {
            throw new ApiFailure(1, conflicts.size() + " session(s) at that time already", conflicts);
        }
        for (JsonObject added : sessions) {
            if (!available(call.store(Availability.class).of(professionalId), start(added), end(added))) {
                throw new ApiFailure(2, "Not available on " + start(added).toLocalDate() + " from "
                        + start(added).toLocalTime() + " to " + end(added).toLocalTime());
            }
        }
    }

    /** Whether a slot of the store's (backend.store.Availability) covers the time on its weekday. */
    private static boolean available(List<JsonObject> slots, LocalDateTime start, LocalDateTime end) {
        int weekday = start.getDayOfWeek().getValue() % 7 + 1;
        for (JsonObject slot : slots) {
            if (Json.number(slot, "availableDay") == weekday
                    && !LocalTime.parse(Json.string(slot, "startTime")).isAfter(start.toLocalTime())
                    && !LocalTime.parse(Json.string(slot, "endTime")).isBefore(end.toLocalTime())) {
                return true;
            }
        }
        return false;
    }

    /** Checks the sessions and keeps them with a new OTP for the patient; {"id": request id}. */
    private static JsonObject waitForOtp(Call call, boolean extension, List<JsonObject> sessions) {
        long professionalId = call.session().professionalId;
        check(call, professionalId, sessions);
        String otp = String.valueOf(100000 + RANDOM.nextInt(900000));
        AddOns.Request request = call.store(AddOns.class).add(professionalId, extension, sessions, otp);
        JsonObject data = new JsonObject();
        data.addProperty("id", request.id);
        return data;
    }

    /** Verifies the OTP of the professional's request and adds its sessions; the first of them. */
    private static JsonObject verify(Call call, boolean extension) {
        JsonObject body = call.json();
        long professionalId = call.session().professionalId;
        AddOns.Request request = call.store(AddOns.class).get(Json.number(body, "id"));
        if (request == null || request.professionalId != professionalId || request.extension != extension) {
            throw new ApiFailure(3, "Request not found");
        }
        if (System.currentTimeMillis() - request.issuedAt > OTP_VALID_MS) {
            throw new ApiFailure(2, "OTP expired");
        }
        if (!request.otp.equals(Json.string(body, "otp"))) {
            throw new ApiFailure(1, "Invalid OTP");
        }
        call.store(AddOns.class).remove(request);
        for (JsonObject added : request.sessions) {
            call.store(Schedule.class).add(professionalId, added);
        }
        return request.sessions.get(0);
    }

    private static JsonObject service(Call call, long serviceId) {
        for (Catalogue.Entry service : call.store(Catalogue.class).services()) {
            if (service.id == serviceId) {
                return entry(service);
            }
        }
        throw new ApiFailure(3, "Service not found");
    }

    /** The entries of the request's "subServices" ids, each a sub-service of the service. */
    private static List<JsonElement> subServices(Call call, long serviceId, JsonObject body) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement id : body.getAsJsonArray("subServices")) {
            JsonObject found = null;
            for (Catalogue.Entry entry : call.store(Catalogue.class).subServicesOf(serviceId)) {
                found = entry.id == id.getAsLong() ? entry(entry) : found;
            }
            if (found == null) {
                throw new ApiFailure(3, "Sub-service not found");
            }
            list.add(found);
        }
        return list;
    }

    private static JsonArray entries(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static JsonObject entry(Catalogue.Entry entry) {
        JsonObject item = new JsonObject();
        item.addProperty("id", entry.id);
        item.addProperty("name", entry.name);
        return item;
    }

    private static LocalDateTime start(JsonObject session) {
        return LocalDateTime.parse(Json.string(session, "startDateTime"), DATE_TIME);
    }

    private static LocalDateTime end(JsonObject session) {
        return LocalDateTime.parse(Json.string(session, "endDateTime"), DATE_TIME);
    }
}
