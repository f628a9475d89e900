// Part of the backend stand-in (see backend.Backend).
package backend.api;

import backend.ApiFailure;
import backend.Backend;
import backend.Call;
import backend.Json;
import backend.Multipart;
import backend.store.Files;
import backend.store.Payments;
import backend.store.Patients;
import backend.store.Professionals;
import backend.store.Schedule;
import backend.store.SessionRecords;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * One session and what the professional does with it (SessionActivity, PatientActivity,
 * CompletionActivity, RescheduleDialog, NoServiceReasonDialog, VerifyCompletionDialog,
 * SessionJobCloserActivity, AmbulanceDetailActivity). A session's "status" moves as the requests
 * say: 3 upcoming → 7 travelling → 8 started → 9 finished on site (Log_location_professional);
 * completed 2 (Mark_session_complete, or on the last session of a service the patient's OTP after
 * it, status 1 meanwhile); 4 the patient was not there (No_show_Patient).
 */
public class SessionApi implements Backend.Area {

    /** The statuses from which a session may be marked complete (SessionActivity shows the button). */
    private static final List<Integer> COMPLETABLE = Arrays.asList(1, 4, 5, 9);

    @Override
    public void register(Backend backend) {
        // {"id"}; the session (Session).
        backend.register("Get_sessions_details", call -> session(call, Json.number(call.json(), "id"), 1));

        // {"id", "sessionStatus": 7, 8 or 9, "location": {"latitude", "longitude"}}. The status must be
        // the next step (error 2); starting (8) and finishing (9) must be logged within the
        // professional's restriction distance of the session's location (error 1).
        backend.register("Log_location_professional", call -> {
            JsonObject request = call.json();
            JsonObject session = session(call, Json.number(request, "id"), 3);
            int status = session.get("status").getAsInt();
            long next = Json.number(request, "sessionStatus");
            if (next != (status == 3 ? 7 : status == 7 ? 8 : status == 8 ? 9 : -1)) {
                throw new ApiFailure(2, "The session cannot move to this status. Please call the helpline.");
            }
            if (next != 7) {
                JsonObject at = request.getAsJsonObject("location");
                JsonObject place = session.getAsJsonObject("location");
                int allowed = call.store(Professionals.class).get(call.session().professionalId).restrictionDistance;
                if (at == null || metres(at, place) > allowed) {
                    throw new ApiFailure(1, "You are not at the patient's location. Please call the helpline.");
                }
            }
            session.addProperty("status", next);
            return null;
        });

        // Sent without the session's cookie; [{"id", "name"}].
        backend.register("Get_reason_for_no_service", call -> call.store(SessionRecords.class).reasons());

        // {"id", "reason": {"id", "comment"}}: a known reason, or -1 ("Other") with a comment.
        backend.register("No_show_Patient", call -> {
            JsonObject request = call.json();
            JsonObject session = session(call, Json.number(request, "id"), 1);
            JsonObject reason = request.getAsJsonObject("reason");
            long reasonId = reason == null ? 0 : Json.number(reason, "id");
            String comment = reason == null ? null : Json.string(reason, "comment");
            SessionRecords records = call.store(SessionRecords.class);
            if (reasonId == -1 ? comment == null || comment.trim().isEmpty() : !records.isReason(reasonId)) {
                throw new ApiFailure(2, "Please choose a reason");
            }
            records.addNoService(session.get("id").getAsLong(), reasonId, comment);
            session.addProperty("status", 4);
            return null;
        });

        // {"id", "startDateTime", "reason"}; the session moved, its length kept. Error 1 no such
        // session, 2 already completed.
        backend.register("Reschedule_session", call -> {
            JsonObject request = call.json();
            JsonObject session = session(call, Json.number(request, "id"), 1);
            if (session.get("status").getAsInt() == 2) {
                throw new ApiFailure(2, "The session is completed");
            }
            String reason = Json.string(request, "reason");
            Date start = date(Json.string(request, "startDateTime"));
            if (start == null || reason == null || reason.trim().isEmpty()) {
                throw new ApiFailure(3, "Please give the new start and the reason");
            }
            String from = session.get("startDateTime").getAsString();
            long length = date(session.get("endDateTime").getAsString()).getTime() - date(from).getTime();
            session.addProperty("startDateTime", format(start));
            session.addProperty("endDateTime", format(new Date(start.getTime() + length)));
            call.store(SessionRecords.class).addReschedule(session.get("id").getAsLong(), from,
                    session.get("startDateTime").getAsString(), reason);
            return session;
        });

        // {"id"}; the patient's details (PatientDetails).
        backend.register("Get_patient_details", call -> {
            call.session();
            JsonObject patient = call.store(Patients.class).get(Json.number(call.json(), "id"));
            if (patient == null) {
                throw new ApiFailure(1, "Patient not found");
            }
            return patient;
        });

        // Multipart, the photo in part "filename", the session in header Sessionid; {"id", "url"}.
        backend.register("upload_cheque", call -> {
            String sessionId = call.header("Sessionid");
            session(call, sessionId == null ? 0 : Long.parseLong(sessionId), 1);
            Multipart.Part part = call.part("filename");
            if (part == null || part.data.length == 0) {
                throw new ApiFailure(2, "No file");
            }
            Files.StoredFile file = call.store(Files.class).add(call.session().professionalId, part.fileName, part.contentType, part.data);
            JsonObject data = new JsonObject();
            data.addProperty("id", file.id);
            data.addProperty("url", file.url());
            return data;
        });

        // {"id", "paymentType", "note", "actualStartDateTime", "actualEndDateTime"} and, for payment
        // type 1, "amountReceived" and "paymentMode" (1 cash, 2 cheque with "chequeDetails"
        // {"chequeNo", "bank", "imageId", "date"}). Error 3: the session cannot be completed now.
        backend.register("Mark_session_complete", call -> {
            JsonObject request = call.json();
            JsonObject session = session(call, Json.number(request, "id"), 1);
            long id = session.get("id").getAsLong();
            if (!COMPLETABLE.contains(session.get("status").getAsInt())) {
                throw new ApiFailure(3, "This session cannot be completed now. Please call the helpline.");
            }
            JsonObject payment = session.getAsJsonObject("payment");
            SessionRecords records = call.store(SessionRecords.class);
            if (Json.number(payment, "type") == 1 && !Json.bool(payment, "isPaid")) {
                double due = payment.get("pendingAmount").getAsDouble();
                double amount = amount(Json.string(request, "amountReceived"));
                int mode = (int) Json.number(request, "paymentMode");
                JsonObject cheque = request.getAsJsonObject("chequeDetails");
                if (amount <= 0 || amount > due || (mode != 1 && mode != 2)) {
                    throw new ApiFailure(1, "Please give the amount received, up to the amount due, and how it was paid");
                }
                if (mode == 2) {
                    Files.StoredFile image = cheque == null ? null : call.store(Files.class).get(Json.number(cheque, "imageId"));
                    if (image == null || image.professionalId != call.session().professionalId) {
                        throw new ApiFailure(2, "The cheque's photo is missing");
                    }
                }
                payment.addProperty("amount", payment.get("amount").getAsDouble() + amount);
                payment.addProperty("pendingAmount", due - amount);
                payment.addProperty("isPaid", due - amount <= 0);
                records.addPayment(id, amount, mode, mode == 2 ? cheque : null);
                // What the professional received is held for the company until paid (PaymentActivity).
                call.store(Payments.class).collect(call.session().professionalId,
                        Json.string(session.getAsJsonObject("patient"), "name"),
                        Json.string(session.getAsJsonObject("service"), "name"),
                        Json.string(session.getAsJsonObject("sub_service"), "name"), amount,
                        Json.string(session, "startDateTime"), Json.string(session, "endDateTime"));
            }
            session.addProperty("completionNote", Json.string(request, "note"));
            session.addProperty("actualStartDateTime", Json.string(request, "actualStartDateTime"));
            session.addProperty("actualEndDateTime", Json.string(request, "actualEndDateTime"));
            if (session.get("indexForTheSession").getAsInt() == session.get("numberOfSessionsInTheService").getAsInt()) {
                // The last session of the service waits for the patient's OTP.
                session.addProperty("status", 1);
                records.issueOtp(id);
            } else {
                session.addProperty("status", 2);
            }
            return session;
        });

        // {"id", "otp"}: the patient's code for the last session. Error 1 wrong code, 2 expired.
        backend.register("Verify_OTP_for_session", call -> {
            JsonObject request = call.json();
            JsonObject session = session(call, Json.number(request, "id"), 3);
            long id = session.get("id").getAsLong();
            SessionRecords records = call.store(SessionRecords.class);
            SessionRecords.Otp otp = records.otp(id);
            if (otp == null || !otp.code.equals(Json.string(request, "otp"))) {
                throw new ApiFailure(1, "Invalid OTP");
            }
            if (otp.expires < System.currentTimeMillis()) {
                throw new ApiFailure(2, "OTP expired");
            }
            records.dropOtp(id);
            session.addProperty("status", 2);
            return null;
        });

        // {"id", "baseLine", "airWay", "breathing", "circulation", "skinPerfusion", the vitals given,
        // "notes"}: the clinical summary of a completed service, once.
        backend.register("job_clouser", call -> {
            JsonObject request = call.json();
            JsonObject session = session(call, Json.number(request, "id"), 1);
            long id = session.get("id").getAsLong();
            SessionRecords records = call.store(SessionRecords.class);
            if (session.get("status").getAsInt() != 2) {
                throw new ApiFailure(2, "The session is not completed yet");
            }
            if (records.closure(id) != null) {
                throw new ApiFailure(3, "The job is already closed");
            }
            records.close(id, request);
            return null;
        });

        // The static map image of a place (MapsHelper.getStaticMapUrl): a plain image, as a map renderer would answer.
        backend.serve("/maps/api/staticmap", call -> {
            // Every request gets the same blank 600 by 300 PNG, all black because a new
            // TYPE_INT_RGB image starts with every pixel zero. The query's center, zoom, size and
            // markers are ignored, unlike a static map service, which draws the requested place at
            // the requested size.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "png", out);
            return new Backend.Content("image/png", out.toByteArray());
        });
    }

    /** The signed-in professional's session with this id; otherwise an error with this code. */
    private static JsonObject session(Call call, long id, int notFoundCode) {
        JsonObject session = call.store(Schedule.class).of(call.session().professionalId, id);
        if (session == null) {
            throw new ApiFailure(notFoundCode, "Session not found");
        }
        return session;
    }

    /** Metres between two {"latitude", "longitude"} points (haversine). */
    private static double metres(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("latitude").getAsDouble());
        double lat2 = Math.toRadians(b.get("latitude").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.get("longitude").getAsDouble() - a.get("longitude").getAsDouble());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static double amount(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Date date(String text) {
        try {
            return text == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
