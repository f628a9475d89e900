/*
 * Drives the session screen and the screens it leads to: completion, OTP check, job closing,
 * patient details and the ambulance detail. It checks both the views and what the backend's stores
 * hold afterwards. Each test seeds one patient and one session with seed, launches a screen with
 * the session id, and steps it with clicks that are each followed by a short idle. Status, payment
 * and records are read straight from the JSON objects and records the backend keeps, so a test
 * sees a change as soon as the app's request is answered. The restriction distance sits in two
 * places, the app's preferences and the professional on the server, and restrict sets both.
 */
package com.brisazo.professional.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.Ambulance.AmbulanceDetailActivity;
import com.brisazo.professional.UI.Dashboard.DashboardActivity;
import com.brisazo.professional.UI.Session.CompletionActivity;
import com.brisazo.professional.UI.Session.PatientActivity;
import com.brisazo.professional.UI.Session.SessionActivity;
import com.brisazo.professional.UI.Session.SessionJobCloserActivity;
import com.brisazo.professional.testing.AppHarness;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ApiFailure;
import backend.api.SessionApi;
import backend.store.Files;
import backend.store.Patients;
import backend.store.Professionals;
import backend.store.Schedule;
import backend.store.SessionRecords;
import brisazo.storage.AppPrefs;

/** Issue 8: a session's jobs, from the session row the dashboard shows, against the backend stand-in. */
public class SessionJobsTest extends AppHarness {

    /**
     * The patient's coordinates, used for both the patient and the session; device placements are
     * given as offsets from them.
     */
    private static final double LAT = 18.5204;
    private static final double LNG = 73.8567;
    /**
     * Upper bound in milliseconds for each wait on the app's asynchronous work.
     */
    private static final long WAIT = 15000;

    private Application app;
    /**
     * The server-side professional the sessions are seeded for; restrict edits its restriction
     * distance.
     */
    private Professionals.Professional professional;

    @Before
    public void signInHere() throws ReflectiveOperationException {
        // ButterKnife lets one click through per main-loop turn (a static flag that a posted
        // runnable sets again); a test that failed mid-click must not leave it shut for the next.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so the null target sets it for the class.
        enabled.setBoolean(null, true);
        app = RuntimeEnvironment.getApplication();
        professional = signIn();
    }

    /** J1, J2: the details show, and logging the location moves the session 3 → 7 (navigation) → 8 → 9 (completion). */
    @Test
    public void detailsShowAndLoggingTheLocationMovesTheSessionOn() {
        // Status 3, a start an hour ahead, session 1 of 3, payment still due.
        JsonObject session = seed(3, 60, 1, 3, unpaid());
        restrict(200, 200);
        // 0.0005 degrees of latitude is about 55 m, inside both 200 m limits.
        placeDevice(LAT + 0.0005, LNG);

        SessionActivity screen = open(session);
        List<String> texts = visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Asha Rao", "9000000001", "Home visit",
                "Nursing", "Wound dressing", "12 Hill Road, Pune", "Bring fresh dressings")));
        // At status 3 reschedule, cancel and log-location show; the complete button stays hidden.
        assertTrue(shown(screen, R.id.btnSessionReschedule) && shown(screen, R.id.btnSessionCancel) && shown(screen, R.id.btnSessionLogLocation));
        assertFalse(shown(screen, R.id.btnSessionComplete));
        GoogleMap map = map(screen);
        // The marker sits on the patient's location rather than the device's.
        assertEquals(LAT, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(12f, map.getCameraZoom(), 0);

        // The first log moves 3 to 7 and starts navigation to the patient in the maps app, with
        // the button relabelled.
        click(screen, R.id.btnSessionLogLocation);
        Intent navigation = nextStarted();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertEquals("google.navigation:q=" + LAT + "," + LNG, navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());
        assertEquals(7, status(session));
        assertEquals("Started", ((TextView) screen.findViewById(R.id.btnSessionLogLocation)).getText().toString());

        // The second log moves 7 to 8 and shows a confirmation on the screen.
        click(screen, R.id.btnSessionLogLocation);
        assertTrue(idleUntil(() -> visibleTexts(screen.getWindow().getDecorView()).contains("Session started."), WAIT));
        assertEquals(8, status(session));
        assertEquals("Completed", ((TextView) screen.findViewById(R.id.btnSessionLogLocation)).getText().toString());

        // The third log moves 8 to 9 and starts the completion screen with the session id;
        // log-location then hides and complete shows.
        click(screen, R.id.btnSessionLogLocation);
        Intent completion = nextStarted();
        assertEquals(CompletionActivity.class.getName(), completion.getComponent().getClassName());
        assertEquals(session.get("id").getAsLong(), completion.getLongExtra("id", 0));
        assertEquals(9, status(session));
        assertTrue(shown(screen, R.id.btnSessionComplete));
        assertFalse(shown(screen, R.id.btnSessionLogLocation));
    }

    /** J2 refused: too far by the app's own check, or the server's restriction errors 1 and 2: each offers the helpline. */
    @Test
    public void refusedLocationLogsOfferTheHelpline() {
        // 0.02 degrees of latitude puts the device about 2.2 km away; the server's limit is 200 m
        // until the last step.
        JsonObject session = seed(7, 30, 1, 3, unpaid());
        placeDevice(LAT + 0.02, LNG);
        restrict(5000, 200);
        SessionActivity screen = open(session);

        // The app's check (200 m here), before anything is sent.
        restrict(200, 200);
        // The count taken before the click shows the local refusal sent no request.
        long requests = backend.requestCount();
        click(screen, R.id.btnSessionLogLocation);
        AlertDialog dialog = latestAlert();
        assertEquals("You must be at the patient's location to start the session.", shadowOf(dialog).getMessage().toString());
        assertEquals(requests, backend.requestCount());
        assertDialsHelpline(dialog);

        // The server's restriction distance (error 1).
        restrict(5000, 200);
        click(screen, R.id.btnSessionLogLocation);
        // latestAlert returns the most recent alert, the earlier one included, so the wait is for
        // a different one to appear.
        assertTrue(idleUntil(() -> latestAlert() != dialog, WAIT));
        AlertDialog tooFar = latestAlert();
        assertEquals("Session status", shadowOf(tooFar).getTitle().toString());
        assertEquals("You are not at the patient's location. Please call the helpline.", shadowOf(tooFar).getMessage().toString());
        assertDialsHelpline(tooFar);
        assertEquals(7, status(session));

        // The session moved on elsewhere since the screen loaded (error 2).
        restrict(5000, 5000);
        // Both limits now allow the distance, but the stored status is moved to 9 behind the
        // screen, so the server refuses the move and the status stays 9.
        session.addProperty("status", 9);
        click(screen, R.id.btnSessionLogLocation);
        assertTrue(idleUntil(() -> latestAlert() != tooFar, WAIT));
        assertEquals("The session cannot move to this status. Please call the helpline.", shadowOf(latestAlert()).getMessage().toString());
        assertDialsHelpline(latestAlert());
        assertEquals(9, status(session));
    }

    /** J3: a no-service reason from the menu, then the dashboard. */
    @Test
    public void noServiceReasonIsReportedAndTheDashboardOpens() {
        SessionRecords records = backend.store(SessionRecords.class);
        records.addReason("Patient not at home");
        // The second reason's id is what the report must carry.
        JsonObject reason = records.addReason("Patient refused the service");
        JsonObject session = seed(3, 30, 1, 3, unpaid());
        SessionActivity screen = open(session);

        Menu menu = menu(screen);
        assertTrue(menu.findItem(R.id.no_service_reason).isVisible());
        shadowOf(screen).clickMenuItem(R.id.no_service_reason);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submit before the reasons have come has no reason to send: nothing is posted.
        AtomicInteger posted = new AtomicInteger();
        // The handler counts calls and fails any that arrive, so a post sent too early would show
        // in posted.
        backend.register("No_show_Patient", call -> {
            posted.incrementAndGet();
            throw new ApiFailure(2, "Please choose a reason");
        });
        tap(dialog.findViewById(R.id.btnSubmit));
        assertTrue(idleUntil(this::answered, WAIT));
        assertEquals(0, posted.get());
        assertTrue(dialog.isShowing());
        // Registering SessionApi again restores the working endpoints, so the reasons can now
        // load.
        new SessionApi().register(backend);
        Spinner reasons = dialog.findViewById(R.id.spnNoServiceReasons);
        assertTrue(idleUntil(() -> reasons.getAdapter() != null, WAIT));
        // Three entries: the two stored reasons and an Other the app adds last.
        assertEquals(3, reasons.getAdapter().getCount());
        assertEquals("Other", reasons.getAdapter().getItem(2).toString());
        // The reason field opens a list dialog; item 1 is the second stored reason, whose text
        // then fills the field.
        tap(dialog.findViewById(R.id.etxtReason));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(idleUntil(() -> "Patient refused the service".equals(((TextView) dialog.findViewById(R.id.etxtReason)).getText().toString()), WAIT));

        // This submit posts the report, closes the dialog and starts the dashboard; the stored
        // record links the chosen reason to the session.
        tap(dialog.findViewById(R.id.btnSubmit));
        Intent dashboard = nextStarted();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("Reason submitted.", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The test expects status 4 after the no-service report.
        assertEquals(4, status(session));
        SessionRecords.NoService report = records.noServices().get(0);
        assertEquals(reason.get("id").getAsLong(), report.reasonId);
        assertEquals(session.get("id").getAsLong(), report.sessionId);
    }

    /** J4: a new start two days ahead with a reason moves the session. */
    @Test
    public void rescheduleMovesTheSession() {
        // Start 300 minutes ahead.
        JsonObject session = seed(3, 300, 1, 3, unpaid());
        SessionActivity screen = open(session);

        click(screen, R.id.btnSessionReschedule);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Two days from now at 10:30, well beyond the 24-hour rule.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, 2);
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 30);
        pickDateTime(dialog, start);
        ((TextView) dialog.findViewById(R.id.etxtRescheduleReason)).setText("Patient travels that day");
        tap(dialog.findViewById(R.id.btnReschedule));

        assertTrue(idleUntil(() -> !dialog.isShowing(), WAIT));
        assertEquals("Session rescheduled.", ShadowToast.getTextOfLatestToast());
        String day = new SimpleDateFormat("yyyy-MM-dd").format(start.getTime());
        // The end keeps the one hour seed gave, so 10:30 becomes 10:30 to 11:30 on the picked day.
        assertEquals(day + " 10:30:00", session.get("startDateTime").getAsString());
        assertEquals(day + " 11:30:00", session.get("endDateTime").getAsString());
        assertEquals("Patient travels that day", backend.store(SessionRecords.class).reschedules().get(0).reason);
    }

    /** J4's rule: a start under 24 hours ahead is refused, and what was refused is not sent. */
    @Test
    public void rescheduleNeedsTwentyFourHoursNotice() {
        JsonObject session = seed(3, 300, 1, 3, unpaid());
        String start = session.get("startDateTime").getAsString();
        SessionActivity screen = open(session);
        click(screen, R.id.btnSessionReschedule);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Tomorrow a minute earlier than now: 23 h 59 min ahead.
        assertTrue(idleUntil(() -> Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + Calendar.getInstance().get(Calendar.MINUTE) > 0, 61000));
        Calendar almost = Calendar.getInstance();
        almost.add(Calendar.DAY_OF_YEAR, 1);
        almost.add(Calendar.MINUTE, -1);
        pickDateTime(dialog, almost);
        // The refused pick shows the toast and leaves the time field empty.
        assertEquals("The new time must be at least 24 hours from now.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) dialog.findViewById(R.id.etxtRescheduleTime)).getText().toString());

        ((TextView) dialog.findViewById(R.id.etxtRescheduleReason)).setText("Patient travels that day");
        long requests = backend.requestCount();
        tap(dialog.findViewById(R.id.btnReschedule));
        // A condition that never holds makes this a fixed 500 ms wait, giving any request time to
        // appear before the count is compared.
        idleUntil(() -> false, 500);
        // With the time still empty, submitting shows the field error, sends nothing and keeps the
        // dialog and the start unchanged.
        assertEquals("Please select the new date and time.", String.valueOf(((TextInputLayout) dialog.findViewById(R.id.txtlytRescheduleTime)).getError()));
        assertEquals(requests, backend.requestCount());
        assertTrue(dialog.isShowing());
        assertEquals(start, session.get("startDateTime").getAsString());
    }

    /** J5: cancelling is a call to the helpline, after a confirmation; nothing is sent. */
    @Test
    public void cancelDialsTheHelpline() {
        JsonObject session = seed(3, 300, 1, 3, unpaid());
        SessionActivity screen = open(session);
        long requests = backend.requestCount();
        click(screen, R.id.btnSessionCancel);
        AlertDialog dialog = latestAlert();
        assertEquals("Cancel session", shadowOf(dialog).getTitle().toString());
        // The confirmation's positive button dials; the request count and status 3 show nothing
        // reached the server.
        assertDialsHelpline(dialog);
        assertEquals(requests, backend.requestCount());
        assertEquals(3, status(session));
    }

    /** J6: the patient's card opens their details and map. */
    @Test
    public void patientDetailsOpenFromTheSession() {
        JsonObject session = seed(3, 300, 1, 3, unpaid());
        SessionActivity screen = open(session);
        click(screen, R.id.cardProfile);
        // Robolectric records started activities without running them, so the patient screen is
        // launched here from its intent.
        Intent intent = nextStarted();
        assertEquals(PatientActivity.class.getName(), intent.getComponent().getClassName());
        Activity patient = launch(intent);

        assertTrue(idleUntil(() -> visibleTexts(patient.getWindow().getDecorView()).contains("HHC-0042"), WAIT));
        assertTrue(visibleTexts(patient.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Asha Rao", "asha@example.com", "9000000001", "Female", "12 Hill Road, Pune")));
        GoogleMap map = map(patient);
        assertEquals(LNG, map.getMarkers().get(0).getPosition().longitude, 1e-9);
        // A tap anywhere on the map starts navigation; the camera target is just a point to pass.
        map.getOnMapClickListener().onMapClick(map.getCameraTarget());
        assertEquals("google.navigation:q=" + LAT + "," + LNG, nextStarted().getDataString());
    }

    /** J8: completing with a cheque: its photo is uploaded with the session id, then the payment is recorded. */
    @Test
    public void completionWithAChequeUploadsItsPhotoAndRecordsThePayment() throws IOException {
        // Status 1, started two hours ago, session 1 of 3, 500 paid and 1500 due, which the screen
        // shows against a 2000 cost.
        JsonObject session = seed(1, -120, 1, 3, unpaid());
        SessionActivity screen = open(session);
        click(screen, R.id.btnSessionComplete);
        Activity completion = launch(nextStarted());
        assertTrue(idleUntil(() -> shown(completion, R.id.btnCompletionSubmit), WAIT));
        assertEquals("1500.00", text(completion, R.id.etxtCompletionAmountToBeReceived));
        assertEquals("2000.00", text(completion, R.id.etxtCompletionAmountCost));

        tap(completion.findViewById(R.id.rbtnCompletionCheque));
        setText(completion, R.id.etxtCompletionNote, "Dressing changed");
        // 1000 received of the 1500 due leaves 500 pending, as checked after the submit.
        setText(completion, R.id.etxtCompletionAmountReceived, "1000");
        setText(completion, R.id.etxtCompletionBank, "State Bank");
        setText(completion, R.id.etxtCompletionChequeNo, "004211");
        click(completion, R.id.etxtCompletionChequeDate);
        // Accepting the picker unchanged fills in its current date.
        tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(text(completion, R.id.etxtCompletionChequeDate).isEmpty());

        // The camera writes the photo where the app asked, and answers OK.
        ShadowActivity.IntentForResult capture = openCamera(completion);
        // The app names the photo file after the session id in its pictures directory; exactly one
        // such file must exist for the camera to write.
        File[] photos = completion.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.startsWith("cheque_" + session.get("id").getAsLong()));
        assertEquals(1, photos.length);
        try (FileOutputStream out = new FileOutputStream(photos[0])) {
            // A real 400 by 200 PNG is written so the upload has data.
            ImageIO.write(new java.awt.image.BufferedImage(400, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        }
        // The result carries no data: the app reads the file it named itself.
        shadowOf(completion).receiveResult(capture.intent, Activity.RESULT_OK, null);

        click(completion, R.id.btnCompletionSubmit);
        assertTrue(idleUntil(completion::isFinishing, WAIT));
        // After a submit with part payment, the test expects status 2 and 500 still pending.
        assertEquals(2, status(session));
        JsonObject payment = session.getAsJsonObject("payment");
        assertEquals(500.0, payment.get("pendingAmount").getAsDouble(), 0);
        assertFalse(payment.get("isPaid").getAsBoolean());
        SessionRecords.Payment recorded = backend.store(SessionRecords.class).payments().get(0);
        // The test expects mode 2 for the cheque choice made above.
        assertEquals(2, recorded.mode);
        assertEquals(1000.0, recorded.amount, 0);
        assertEquals("004211", recorded.cheque.get("chequeNo").getAsString());
        // The cheque record points at the uploaded photo by id, and the photo must hold data.
        Files.StoredFile photo = backend.store(Files.class).get(recorded.cheque.get("imageId").getAsLong());
        assertTrue(photo.data.length > 0);
        assertEquals("Dressing changed", session.get("completionNote").getAsString());
    }

    /** J8 → J9 → J10: the last session is completed, the patient's OTP confirms it, the job is closed, the dashboard opens. */
    @Test
    public void lastSessionIsConfirmedByOtpAndTheJobClosed() {
        // Status 9, started 90 minutes ago, session 3 of 3 and fully paid, so the payment mode
        // group is hidden.
        JsonObject session = seed(9, -90, 3, 3, paid());
        SessionActivity screen = open(session);
        click(screen, R.id.btnSessionComplete);
        CompletionActivity completion = (CompletionActivity) launch(nextStarted());
        assertTrue(idleUntil(() -> shown(completion, R.id.btnCompletionSubmit), WAIT));
        assertFalse(shown(completion, R.id.rgrpCompletionPayMode));
        setText(completion, R.id.etxtCompletionNote, "Course finished");
        click(completion, R.id.btnCompletionSubmit);

        // Submitting the last session asks for the patient's OTP; the status reads 1 until a code
        // confirms it.
        Dialog otpDialog = awaitOtpDialog();
        assertEquals(1, status(session));
        // The right code is read from the backend's OTP record for this session.
        String otp = backend.store(SessionRecords.class).otp(session.get("id").getAsLong()).code;
        ((TextView) otpDialog.findViewById(R.id.etxtVerificationOTP)).setText(otp);
        tap(otpDialog.findViewById(R.id.btnVerificationSubmit));
        // A correct code finishes completion, sets status 2 and starts the job closer.
        Intent closer = nextStarted();
        assertEquals(SessionJobCloserActivity.class.getName(), closer.getComponent().getClassName());
        assertEquals("Session completed.", ShadowToast.getTextOfLatestToast());
        assertTrue(completion.isFinishing());
        assertEquals(2, status(session));

        Activity closing = launch(closer);
        // Positions 0 and 1 in two radio groups; each chosen option must store a non-zero value,
        // while the untouched breathing group stays 0.
        check(closing, R.id.rgrpBaseline, 0);
        check(closing, R.id.rgrpAirways, 1);
        setText(closing, R.id.etxtPulse, "78");
        setText(closing, R.id.etxtBPMin, "80");
        setText(closing, R.id.etxtBPMax, "120");
        setText(closing, R.id.etxtSummaryNotes, "Wound healed");
        tap(closing.findViewById(R.id.btnSubmit));
        Intent dashboard = nextStarted();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("Job closed successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(closing.isFinishing());
        JsonObject closure = backend.store(SessionRecords.class).closure(session.get("id").getAsLong());
        assertEquals(78, closure.get("pulse").getAsInt());
        assertEquals(120, closure.get("maxBP").getAsInt());
        assertEquals("Wound healed", closure.get("notes").getAsString());
        assertTrue(closure.get("baseLine").getAsInt() != 0 && closure.get("airWay").getAsInt() != 0);
        assertEquals(0, closure.get("breathing").getAsInt());
    }

    /** J9 refused: a short code is not sent; a wrong or an expired one clears the field and keeps the dialog. */
    @Test
    public void wrongOrExpiredOtpKeepsTheSessionUnconfirmed() {
        JsonObject session = seed(9, -90, 3, 3, paid());
        long id = session.get("id").getAsLong();
        Activity completion = launch(new Intent(app, CompletionActivity.class).putExtra("id", id));
        assertTrue(idleUntil(() -> shown(completion, R.id.btnCompletionSubmit), WAIT));
        setText(completion, R.id.etxtCompletionNote, "Course finished");
        click(completion, R.id.btnCompletionSubmit);
        Dialog otpDialog = awaitOtpDialog();
        TextView field = otpDialog.findViewById(R.id.etxtVerificationOTP);
        TextInputLayout fieldLayout = otpDialog.findViewById(R.id.txtlytVerificationOTP);

        long requests = backend.requestCount();
        // Two digits fail the length check on the phone, and no request is made.
        field.setText("12");
        tap(otpDialog.findViewById(R.id.btnVerificationSubmit));
        assertEquals("The OTP must have at least 4 digits.", String.valueOf(fieldLayout.getError()));
        assertEquals(requests, backend.requestCount());

        // A wrong four-digit code is sent and refused; the field is cleared and the dialog kept.
        field.setText("0000");
        tap(otpDialog.findViewById(R.id.btnVerificationSubmit));
        assertTrue(idleUntil(() -> "The OTP is not valid.".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertEquals("", field.getText().toString());
        assertTrue(otpDialog.isShowing());

        SessionRecords.Otp otp = backend.store(SessionRecords.class).otp(id);
        // Moving the expiry one second into the past makes the stored code itself be refused as
        // expired.
        otp.expires = System.currentTimeMillis() - 1000;
        field.setText(otp.code);
        tap(otpDialog.findViewById(R.id.btnVerificationSubmit));
        assertTrue(idleUntil(() -> "The OTP has expired.".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertTrue(otpDialog.isShowing());
        // Nothing moves on: completion is still open, no activity started, and the status is still
        // 1.
        assertFalse(completion.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, status(session));
    }

    /** J8: a completion dated on a later day than the session's sends the session's times on that day. */
    @Test
    public void aCompletionDatedAnotherDayIsSentOnThatDay() {
        // Started two days ago; the completion date is then set to yesterday.
        JsonObject session = seed(9, -2 * 24 * 60, 3, 3, paid());
        Activity completion = launch(new Intent(app, CompletionActivity.class).putExtra("id", session.get("id").getAsLong()));
        assertTrue(idleUntil(() -> shown(completion, R.id.btnCompletionSubmit), WAIT));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        click(completion, R.id.etxtCompletionDate);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        setText(completion, R.id.etxtCompletionNote, "Course finished");
        click(completion, R.id.btnCompletionSubmit);

        awaitOtpDialog();
        String start = session.get("startDateTime").getAsString();
        // Characters 10 to 15 of the stored start are the space and HH:mm, so the expected actual
        // start is the picked day with the session's hour and minute and seconds 00.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + start.substring(10, 16) + ":00",
                session.get("actualStartDateTime").getAsString());
    }

    /** J1 refused: a session that does not load shows no buttons to act on it, here or on the ambulance screen. */
    @Test
    public void aSessionThatDoesNotLoadOffersNothingToActOn() {
        // No session is seeded in this test, so the id finds none.
        Activity screen = launch(new Intent(app, SessionActivity.class).putExtra("id", 404L));
        // Once the answer is back and the progress bar hides, the content layout must stay hidden.
        assertTrue(idleUntil(() -> answered() && !shown(screen, R.id.ProgressSessionDetails), WAIT));
        assertFalse(shown(screen, R.id.rlytParent));

        Activity ambulance = launch(new Intent(app, AmbulanceDetailActivity.class).putExtra("id", 404L).putExtra("type", 1));
        // The ambulance screen shows a not-found message instead and keeps its content hidden.
        assertTrue(idleUntil(() -> answered() && visibleTexts(ambulance.getWindow().getDecorView()).contains("Session not found"), WAIT));
        assertFalse(ambulance.findViewById(R.id.rlytParent).isShown());
    }

    /** J8 refused: a payment form left empty, or a cheque without its details and photo, is not sent. */
    @Test
    public void emptyPaymentFormIsNotSent() {
        JsonObject session = seed(1, -120, 1, 3, unpaid());
        Activity completion = launch(new Intent(app, CompletionActivity.class).putExtra("id", session.get("id").getAsLong()));
        assertTrue(idleUntil(() -> shown(completion, R.id.btnCompletionSubmit), WAIT));
        long requests = backend.requestCount();

        // A blank submit marks the note and the payment mode as missing.
        click(completion, R.id.btnCompletionSubmit);
        assertEquals("Please enter a note.", error(completion, R.id.txtlytCompletionNote));
        assertTrue(shown(completion, R.id.txtCompletionPaymentModeError));
        assertEquals("Please select the payment mode.", text(completion, R.id.txtCompletionPaymentModeError));

        // With cheque chosen, each cheque field and the photo report their own error.
        tap(completion.findViewById(R.id.rbtnCompletionCheque));
        setText(completion, R.id.etxtCompletionNote, "Dressing changed");
        click(completion, R.id.btnCompletionSubmit);
        assertEquals("Please enter the amount received.", error(completion, R.id.txtlytCompletionAmountReceived));
        assertEquals("Please enter the bank name.", error(completion, R.id.txtlytCompletionBank));
        assertEquals("Please enter the cheque number.", error(completion, R.id.txtlytCompletionChequeNo));
        assertEquals("Please enter the cheque date.", error(completion, R.id.txtlytCompletionChequeDate));
        assertTrue(shown(completion, R.id.txtCompletionChequeImageError));
        assertEquals("Please add a photo of the cheque.", text(completion, R.id.txtCompletionChequeImageError));

        // The camera opened for the photo and cancelled leaves no photo.
        shadowOf(completion).receiveResult(openCamera(completion).intent, Activity.RESULT_CANCELED, null);
        click(completion, R.id.btnCompletionSubmit);
        assertTrue(shown(completion, R.id.txtCompletionChequeImageError));

        // After a fixed wait, the unchanged request count, the open screen and status 1 show
        // nothing was sent.
        idleUntil(() -> false, 500);
        assertEquals(requests, backend.requestCount());
        assertFalse(completion.isFinishing());
        assertEquals(1, status(session));
    }

    /** J18: the ambulance screen, opened with the extras the dashboard's card puts (a long id, type 1), loads its session and map; Accept offers a new time. */
    @Test
    public void ambulanceDetailLoadsItsSession() {
        // Session 2 of 3, 30 minutes ahead, which the menu's index view shows as "2/3".
        JsonObject session = seed(3, 30, 2, 3, unpaid());
        Intent intent = new Intent(app, AmbulanceDetailActivity.class);
        intent.putExtra("id", session.get("id").getAsLong());
        intent.putExtra("type", 1);
        Activity screen = launch(intent);

        assertTrue(idleUntil(() -> visibleTexts(screen.getWindow().getDecorView()).contains("Asha Rao"), WAIT));
        assertTrue(visibleTexts(screen.getWindow().getDecorView()).contains("9000000001"));
        NetworkImageView map = screen.findViewById(R.id.imgSessionMap);
        // The map image served (600 x 300, scaled to the view) replaces the square placeholder.
        assertTrue(idleUntil(() -> map.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) map.getDrawable()).getBitmap().getWidth() == 2 * ((BitmapDrawable) map.getDrawable()).getBitmap().getHeight(), WAIT));
        Menu menu = menu(screen);
        // This screen hides the no-service reason item.
        assertFalse(menu.findItem(R.id.no_service_reason).isVisible());
        assertEquals("2/3", ((TextView) menu.findItem(R.id.session_index).getActionView().findViewById(R.id.txtSessionIndex)).getText().toString());

        // Accept opens the dialog that takes a new time.
        click(screen, R.id.btnSessionAccept);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.etxtRescheduleTime));
    }

    // ---- helpers

    private JsonObject seed(int status, int startInMinutes, int index, int total, JsonObject payment) {
        JsonObject location = new JsonObject();
        location.addProperty("latitude", LAT);
        location.addProperty("longitude", LNG);
        JsonObject details = new JsonObject();
        details.addProperty("hhcNumber", "HHC-0042");
        details.addProperty("name", "Asha Rao");
        details.addProperty("email", "asha@example.com");
        details.addProperty("mobileNumber", "9000000001");
        details.addProperty("profilePictureUrl", "");
        details.addProperty("gender", "Female");
        details.addProperty("address", "12 Hill Road, Pune");
        details.add("location", location);
        details.addProperty("patientCount", 1);
        backend.store(Patients.class).add(details);

        JsonObject patient = new JsonObject();
        // The patient's id exists only after add, which assigns it on the stored details.
        patient.addProperty("id", details.get("id").getAsLong());
        patient.addProperty("name", "Asha Rao");
        patient.addProperty("mobileNumber", "9000000001");
        patient.addProperty("photoUrl", "");
        patient.addProperty("DetailAddress", "12 Hill Road, Pune");
        JsonObject session = new JsonObject();
        session.add("patient", patient);
        session.addProperty("status", status);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, startInMinutes);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        session.addProperty("startDateTime", format.format(start.getTime()));
        start.add(Calendar.HOUR_OF_DAY, 1);
        session.addProperty("endDateTime", format.format(start.getTime()));
        session.add("service", entity(1, "Nursing"));
        session.add("sub_service", entity(11, "Wound dressing"));
        session.add("event", entity(3, "Home visit"));
        // A deep copy keeps the session's location a separate object from the patient's.
        session.add("location", location.deepCopy());
        session.addProperty("indexForTheSession", index);
        session.addProperty("numberOfSessionsInTheService", total);
        session.addProperty("notes", "Bring fresh dressings");
        session.addProperty("isReschedulable", true);
        session.add("payment", payment);
        session.addProperty("previous_session_id", 0);
        session.addProperty("previous_session_status", 0);
        return backend.store(Schedule.class).add(professional.id, session);
    }

    private static JsonObject entity(long id, String name) {
        JsonObject entity = new JsonObject();
        entity.addProperty("id", id);
        entity.addProperty("name", name);
        return entity;
    }

    /** Collected at the visit: 500 paid so far, 1500 due. */
    private static JsonObject unpaid() {
        JsonObject payment = new JsonObject();
        payment.addProperty("type", 1);
        payment.addProperty("amount", 500.0);
        payment.addProperty("pendingAmount", 1500.0);
        payment.addProperty("isPaid", false);
        return payment;
    }

    private static JsonObject paid() {
        JsonObject payment = unpaid();
        // Keeps type 1 from unpaid, with the full 2000 paid and nothing pending.
        payment.addProperty("amount", 2000.0);
        payment.addProperty("pendingAmount", 0.0);
        payment.addProperty("isPaid", true);
        return payment;
    }

    /** The restriction distance the app holds (as after the dashboard fetched it) and the server's. */
    private void restrict(int appMetres, int serverMetres) {
        // The app checks its value before sending a log; the server's value is the one the log
        // request is judged by.
        AppPrefs.getInstance().setRestrictionDistance(app, appMetres);
        professional.restrictionDistance = serverMetres;
    }

    /** Location allowed and on, with the device's last fix here. */
    private void placeDevice(double latitude, double longitude) {
        // Grants both location permissions, turns GPS on and feeds one fix with 10 m accuracy and
        // the current time.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** The session's screen as its dashboard row opens it (SessionsAdapter: extra "id"), once loaded. */
    private SessionActivity open(JsonObject session) {
        SessionActivity screen = (SessionActivity) launch(new Intent(app, SessionActivity.class).putExtra("id", session.get("id").getAsLong()));
        // The session counts as loaded once its notes text is shown.
        assertTrue(idleUntil(() -> visibleTexts(screen.getWindow().getDecorView()).contains("Bring fresh dressings"), WAIT));
        return screen;
    }

    private static int status(JsonObject session) {
        return session.get("status").getAsInt();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String error(Activity activity, int id) {
        return String.valueOf(((TextInputLayout) activity.findViewById(id)).getError());
    }

    /** Clicks a view, then lets the click's work and what it posts run. */
    private static void click(Activity activity, int id) {
        // The test fails at a view that does not take clicks, not later at a missing result.
        assertTrue(activity.findViewById(id).isClickable());
        tap(activity.findViewById(id));
    }

    private static void tap(View view) {
        // performClick runs the listeners at once; the 100 ms idle then runs what they posted,
        // including the task that lets ButterKnife take the next click.
        view.performClick();
        idleUntil(() -> false, 100);
    }

    /** Checks the radio button at this position in the group. */
    private static void check(Activity activity, int groupId, int position) {
        List<RadioButton> buttons = new ArrayList<>();
        // Buttons are collected depth-first in layout order, nested rows included, and position
        // indexes that order.
        collect((ViewGroup) activity.findViewById(groupId), buttons);
        tap(buttons.get(position));
    }

    private static void collect(ViewGroup group, List<RadioButton> buttons) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                buttons.add((RadioButton) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, buttons);
            }
        }
    }

    /** The screen's options menu as the toolbar shows it. */
    private static Menu menu(Activity activity) {
        // A bare MenuBuilder filled by the activity's own create and prepare calls holds the items
        // with the visibility and action views the toolbar would show.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    private static GoogleMap map(Activity activity) {
        SupportMapFragment fragment = (SupportMapFragment) ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        // The one-slot array lets the callback hand the map out; waiting for a marker means the
        // screen has placed its pin.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        assertTrue(idleUntil(() -> map[0] != null && !map[0].getMarkers().isEmpty(), WAIT));
        return map[0];
    }

    /** The next activity the app started, waiting for it. */
    private Intent nextStarted() {
        Intent[] next = new Intent[1];
        // Each call takes one started intent, and the assignment keeps the one that ended the
        // wait.
        assertTrue(idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, WAIT));
        return next[0];
    }

    private static AlertDialog latestAlert() {
        // Returns the latest alert after waiting for any, which may be one shown earlier.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, WAIT);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The dialog's positive button dials the helpline. */
    private void assertDialsHelpline(AlertDialog dialog) {
        // The positive button must start a dial intent for the helpline number.
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100100", dial.getDataString());
    }

    /** Taps the cheque's photo with a camera app on the phone; returns the photo the app asks it for. */
    private ShadowActivity.IntentForResult openCamera(Activity completion) {
        // Registers an activity that answers IMAGE_CAPTURE in the default category, so the app's
        // camera intent resolves.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.camera", "com.example.camera.Capture"));
        IntentFilter captures = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        captures.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.camera", "com.example.camera.Capture"), captures);
        click(completion, R.id.nimgCompletionCheque);
        ShadowActivity.IntentForResult capture;
        // Takes the activity-for-result intents in order until the capture request; any started
        // before it are dropped.
        do {
            capture = shadowOf(completion).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction()));
        return capture;
    }

    private static Dialog awaitOtpDialog() {
        // Waits until the showing dialog holds the OTP field, which tells it apart from other
        // dialogs.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.etxtVerificationOTP) != null, WAIT));
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the reschedule time field and picks the day, then the time, in the two pickers. */
    private static void pickDateTime(Dialog dialog, Calendar when) {
        // Tapping the field opens the date picker, and accepting it opens the time picker; each is
        // set before its positive button is pressed.
        tap(dialog.findViewById(R.id.etxtRescheduleTime));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        tap(time.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
