/*
 * Tests the add-on and extension flow end to end under Robolectric. Each test opens a session's
 * screen, taps extend or add-on to reach AddOnActivity, fills dates, times and services through
 * the real pickers and dialogs, submits, and checks the toasts and the sessions held by the
 * backend's Schedule store. seed signs in and builds a catalogue of one service with two
 * sub-services, one session a week ahead and availability on every day. The helpers wrap each tap
 * with idle passes and wait for dialogs, because replies arrive asynchronously.
 */
package com.brisazo.professional.addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.Profile.ProfileActivity;
import com.brisazo.professional.UI.Session.AddOnExtension.AddOnActivity;
import com.brisazo.professional.UI.Session.SessionActivity;
import com.brisazo.professional.UI.Session.VerifyOTPDialog;
import com.brisazo.professional.testing.AppHarness;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.api.AddOnApi;
import backend.store.AddOns;
import backend.store.Availability;
import backend.store.Catalogue;
import backend.store.Professionals;
import backend.store.Schedule;
import brisazo.storage.ProfileStore;

/**
 * Add-ons and extensions of a session (issue 9): from a session's screen into AddOnActivity, against
 * the stand-in, which checks the professional's sessions and availability and sends the patient an OTP.
 */
public class AddOnTest extends AppHarness {

    /**
     * The format of the store's startDateTime and endDateTime strings, so expected times can be
     * compared as text; a 10:00 start on the picked day becomes that date followed by 10:00:00.
     */
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Upper bound for every wait on a reply or dialog; a wait that runs out makes its surrounding
     * assertTrue fail.
     */
    private static final long WAIT_MS = 30000;

    private Professionals.Professional me;
    private Catalogue.Entry nursing;
    private Catalogue.Entry dressing;
    private Catalogue.Entry injection;
    /** The session the add-on or extension starts from: next week, 09:00-10:00. */
    private JsonObject session;
    /** The first day asked for: two weeks ahead, so that it is free and in the future. */
    private final LocalDate day = LocalDate.now().plusDays(14);

    /**
     * Registers the AddOnApi endpoints again after each test, so an endpoint that one test
     * replaces, as the null sub-service reply does, is registered anew before the next test.
     */
    @After
    public void restoreEndpoints() {
        new AddOnApi().register(backend);
    }

    @Before
    public void seed() {
        // The signed-in professional is the one whose screens every test drives; both sub-services
        // go into its profile so the add-on list can offer them.
        me = signIn();
        Catalogue catalogue = backend.store(Catalogue.class);
        nursing = catalogue.addService("Nursing");
        dressing = catalogue.addSubService(nursing.id, "Dressing");
        injection = catalogue.addSubService(nursing.id, "Injection");
        me.profile.serviceId = nursing.id;
        me.profile.subServiceIds.add(dressing.id);
        me.profile.subServiceIds.add(injection.id);
        // What a login stores of the professional's service.
        ProfileStore.getInstance().setAssignedServices(RuntimeEnvironment.getApplication(),
                "{\"id\":" + nursing.id + ",\"name\":\"Nursing\"}");
        // The base session is one week ahead from 09:00 for one hour, so day, a week later, never
        // overlaps it.
        session = addSession(me, "Asha", LocalDate.now().plusDays(7).atTime(9, 0), dressing);
        // Availability from 08:00 to 20:00 covers every time the tests pick except 21:00 in the
        // unavailability test.
        availableEveryDay(me);
    }

    /** J11: extend the session over two more days; the patient's OTP confirms it. */
    @Test
    public void extendsTheSessionWithTheOtp() {
        // Extending keeps the session's sub-service, so the field already shows Dressing without
        // any choice.
        Activity addOn = openFromSession(R.id.btnSessionExtend);
        assertEquals("Dressing", text(addOn, R.id.etxtSubServices));
        pickDays(addOn, day, day.plusDays(1));
        // A later start whose end picker is cancelled leaves the range shown, and sent, as it was.
        click(addOn, R.id.etxtExtensionDate);
        DatePickerDialog laterStart = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picker months are zero-based, hence getMonthValue() - 1; java.time's March, 3, becomes
        // 2.
        laterStart.updateDate(day.plusDays(3).getYear(), day.plusDays(3).getMonthValue() - 1, day.plusDays(3).getDayOfMonth());
        clickButton(laterStart, DialogInterface.BUTTON_POSITIVE);
        clickButton((DatePickerDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        pickTimes(addOn, 10, 0, 11, 0);
        // Submit, moved when the dates and times were picked, lies below the fields.
        assertTrue(addOn.findViewById(R.id.btnExtensionSubmit).getTop() >= addOn.findViewById(R.id.lytAddOnSchedule).getBottom());
        click(addOn, R.id.btnExtensionSubmit);

        Dialog otp = waitForDialog(VerifyOTPDialog.class);
        // The OTP is read back from the AddOns store's pending requests rather than typed from a
        // fixed value.
        enterOtp(otp, otpSentFor(me));

        // The screen closing is the sign that the OTP was accepted.
        assertTrue(idleUntil(addOn::isFinishing, WAIT_MS));
        assertEquals(addOn.getString(R.string.add_on_extension_success), ShadowToast.getTextOfLatestToast());
        List<JsonObject> sessions = backend.store(Schedule.class).of(me.id);
        // The seeded session plus one new session for each day of the two-day range gives three;
        // the later start whose end picker was cancelled added nothing.
        assertEquals(3, sessions.size());
        // Index 1 is the first day at the picked 10:00 start and index 2 the second day ending at
        // 11:00, the order the test expects from the store.
        assertEquals(day.atTime(10, 0).format(DATE_TIME), sessions.get(1).get("startDateTime").getAsString());
        assertEquals(day.plusDays(1).atTime(11, 0).format(DATE_TIME), sessions.get(2).get("endDateTime").getAsString());
        // The extension carries the session's sub-service over to the new sessions.
        assertEquals("Dressing", sessions.get(2).getAsJsonObject("sub_service").get("name").getAsString());
    }

    /** A wrong OTP is refused and nothing is added; the right one then goes through. */
    @Test
    public void refusesAWrongOtp() {
        Activity addOn = openFromSession(R.id.btnSessionExtend);
        pickDays(addOn, day, day);
        pickTimes(addOn, 10, 0, 11, 0);
        click(addOn, R.id.btnExtensionSubmit);
        Dialog otp = waitForDialog(VerifyOTPDialog.class);
        String sent = otpSentFor(me);

        // Picks an OTP that always differs from the one sent: 654321 if 123456 was sent, otherwise
        // 123456.
        enterOtp(otp, sent.equals("123456") ? "654321" : "123456");
        assertTrue(idleUntil(() -> addOn.getString(R.string.otp_error_invalid).equals(ShadowToast.getTextOfLatestToast()), WAIT_MS));
        // A refused OTP leaves the dialog open, and the next lines check that its field is cleared
        // and that nothing was added to the schedule.
        assertTrue(otp.isShowing());
        assertEquals("", ((TextView) otp.findViewById(R.id.etxtVerificationOTP)).getText().toString());
        assertEquals(1, backend.store(Schedule.class).of(me.id).size());

        // The same dialog still accepts the right OTP, which adds the one-day extension: 1 + 1 = 2
        // sessions.
        enterOtp(otp, sent);
        assertTrue(idleUntil(addOn::isFinishing, WAIT_MS));
        assertEquals(2, backend.store(Schedule.class).of(me.id).size());
    }

    /** J12: add a sub-service the professional offers, done by the professional, confirmed by the OTP. */
    @Test
    public void addsOnASubServiceBySelf() {
        Activity addOn = openFromSession(R.id.btnSessionAddOn);
        // Add-on, unlike extend, starts with no sub-service chosen, so the field shows the
        // session_details_subservice placeholder.
        assertTrue(idleUntil(() -> addOn.getString(R.string.session_details_subservice).equals(text(addOn, R.id.etxtSubServices)), WAIT_MS));
        assertEquals("Nursing", text(addOn, R.id.etxtService));
        // An empty submit must show all three validation messages at once: date, time and
        // sub-service.
        click(addOn, R.id.btnExtensionSubmit);
        assertTrue(visibleTexts(addOn.getWindow().getDecorView()).containsAll(Arrays.asList(addOn.getString(R.string.extension_date_validation),
                addOn.getString(R.string.extension_time_validation), addOn.getString(R.string.profile_error_sub_services))));
        chooseSubService(addOn, "Injection");
        assertEquals("Injection", text(addOn, R.id.etxtSubServices));
        pickDays(addOn, day, day);
        pickTimes(addOn, 14, 0, 15, 0);
        click(addOn, R.id.btnExtensionSubmit);

        Dialog otp = waitForDialog(VerifyOTPDialog.class);
        enterOtp(otp, otpSentFor(me));

        assertTrue(idleUntil(addOn::isFinishing, WAIT_MS));
        assertEquals(addOn.getString(R.string.add_on_success), ShadowToast.getTextOfLatestToast());
        List<JsonObject> sessions = backend.store(Schedule.class).of(me.id);
        assertEquals(2, sessions.size());
        // Add-on by self adds one session to this professional with the chosen sub-service at the
        // chosen time.
        assertEquals("Injection", sessions.get(1).getAsJsonObject("sub_service").get("name").getAsString());
        assertEquals(day.atTime(14, 0).format(DATE_TIME), sessions.get(1).get("startDateTime").getAsString());
    }

    /** A professional with no sub-services on the server: the add-on's list stays closed. */
    @Test
    public void noSubServicesFromTheServerLeaveTheListClosed() {
        // The sub-service endpoint answers null for this test only; restoreEndpoints registers it
        // again afterwards.
        backend.register("Get_SubServices_Of_Professional", call -> null);
        Activity addOn = openFromSession(R.id.btnSessionAddOn);
        assertTrue(idleUntil(() -> answered() && addOn.getString(R.string.session_details_subservice).equals(text(addOn, R.id.etxtSubServices)), WAIT_MS));
        click(addOn, R.id.etxtSubServices);
        // No showing AlertDialog after the tap means the empty list was never opened.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** J13: assign the add-on to another service; a free professional of that service gets the session. */
    @Test
    public void assignsAnAddOnToAnotherService() {
        // A second service with one sub-service, and a professional of that service who is free
        // every day, to receive the assigned add-on.
        Catalogue catalogue = backend.store(Catalogue.class);
        Catalogue.Entry physio = catalogue.addService("Physiotherapy");
        catalogue.addSubService(physio.id, "Massage");
        Professionals.Professional other = backend.store(Professionals.class).add();
        other.profile.serviceId = physio.id;
        availableEveryDay(other);

        Activity addOn = openFromSession(R.id.btnSessionAddOn);
        assertTrue(idleUntil(() -> addOn.getString(R.string.session_details_subservice).equals(text(addOn, R.id.etxtSubServices)), WAIT_MS));
        // Choosing another service fills spnService with a list loaded from the server; the wait
        // below lasts until it has items.
        click(addOn, R.id.rdBtnOther);
        assertTrue(idleUntil(() -> serviceCount(addOn) > 0, WAIT_MS));
        chooseService(addOn, "Physiotherapy");
        assertTrue(idleUntil(() -> "Physiotherapy".equals(text(addOn, R.id.etxtService))
                && addOn.getString(R.string.session_details_subservice).equals(text(addOn, R.id.etxtSubServices)), WAIT_MS));
        chooseSubService(addOn, "Massage");
        pickDays(addOn, day, day);
        pickTimes(addOn, 16, 0, 17, 0);
        click(addOn, R.id.btnExtensionSubmit);

        // Assigning to another service shows add_on_assign_service and keeps AddOnActivity open,
        // unlike the paths that book for this professional.
        assertTrue(idleUntil(() -> addOn.getString(R.string.add_on_assign_service).equals(ShadowToast.getTextOfLatestToast()), WAIT_MS));
        assertFalse(addOn.isFinishing());
        List<JsonObject> assigned = backend.store(Schedule.class).of(other.id);
        assertEquals(1, assigned.size());
        assertEquals("Massage", assigned.get(0).getAsJsonObject("sub_service").get("name").getAsString());
        // The other professional's new session keeps the original patient, while this
        // professional's schedule still holds only the seeded session.
        assertEquals("Asha", assigned.get(0).getAsJsonObject("patient").get("name").getAsString());
        assertEquals(1, backend.store(Schedule.class).of(me.id).size());
    }

    /** A session at the chosen time: the conflict dialog lists it, and its row opens it. */
    @Test
    public void listsTheConflictingSessions() {
        // This session on the second day of the range, 10:00-11:00, overlaps the picked
        // 10:30-11:30.
        JsonObject busy = addSession(me, "Ravi", day.plusDays(1).atTime(10, 0), dressing);
        Activity addOn = openFromSession(R.id.btnSessionExtend);
        pickDays(addOn, day, day.plusDays(1));
        pickTimes(addOn, 10, 30, 11, 30);
        click(addOn, R.id.btnExtensionSubmit);

        Dialog conflict = waitForDialog(Dialog.class);
        assertEquals("Session Conflicted", ((TextView) conflict.findViewById(R.id.txtTitle)).getText().toString());
        // A conflict shows only the conflict button, not the one for updating availability, and
        // sends no OTP, so otpSentFor gives null.
        assertTrue(conflict.findViewById(R.id.btnSessionConflict).isShown());
        assertFalse(conflict.findViewById(R.id.btnUpdateAvailability).isShown());
        assertNull(otpSentFor(me));
        conflict.findViewById(R.id.btnSessionConflict).performClick();

        View list = addOn.findViewById(R.id.recSessionConflicted);
        assertTrue(idleUntil(() -> visibleTexts(list).contains("Ravi"), WAIT_MS));
        // The list holds only the clashing session, not the one being extended.
        assertFalse(visibleTexts(list).contains("Asha"));
        // Clearing the started activities first makes getNextStartedActivity return the row's
        // intent rather than an earlier one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((android.view.ViewGroup) list).getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), opened.getComponent().getClassName());
        // The row opens SessionActivity with the conflicting session's id in the extra named id.
        assertEquals(busy.get("id").getAsLong(), opened.getLongExtra("id", -1));
    }

    /**
     * J14: outside the professional's hours, the dialog offers to assign the session to a free
     * colleague of the same service, or to update the availability in the profile.
     */
    @Test
    public void resolvesUnavailabilityByAssigningOrUpdatingAvailability() {
        Professionals.Professional colleague = backend.store(Professionals.class).add();
        colleague.profile.serviceId = nursing.id;
        // The colleague works 18:00-23:00 on day's weekday only; the expression turns java.time's
        // Monday 1 to Sunday 7 into a count from Sunday: Monday gives 1 % 7 + 1 = 2, Sunday gives
        // 7 % 7 + 1 = 1.
        backend.store(Availability.class).of(colleague.id).add(JsonParser.parseString("{\"availableDay\":"
                + (day.getDayOfWeek().getValue() % 7 + 1) + ",\"startTime\":\"18:00:00\",\"endTime\":\"23:00:00\",\"selectedLocation\":1}").getAsJsonObject());
        Activity addOn = openFromSession(R.id.btnSessionExtend);
        pickDays(addOn, day, day);
        // 21:00-22:00 is after this professional's 20:00 end but within the colleague's hours.
        pickTimes(addOn, 21, 0, 22, 0);
        click(addOn, R.id.btnExtensionSubmit);

        Dialog unavailable = waitForDialog(Dialog.class);
        assertEquals("Not Available", ((TextView) unavailable.findViewById(R.id.txtTitle)).getText().toString());
        assertFalse(unavailable.findViewById(R.id.btnSessionConflict).isShown());
        // Assigning books the session for the colleague and clears the form, which the empty date
        // field checks.
        unavailable.findViewById(R.id.btnAssignService).performClick();
        assertTrue(idleUntil(() -> addOn.getString(R.string.add_on_assign_service).equals(ShadowToast.getTextOfLatestToast()), WAIT_MS));
        List<JsonObject> assigned = backend.store(Schedule.class).of(colleague.id);
        assertEquals(1, assigned.size());
        assertEquals(day.atTime(21, 0).format(DATE_TIME), assigned.get(0).get("startDateTime").getAsString());
        assertEquals("Dressing", assigned.get(0).getAsJsonObject("sub_service").get("name").getAsString());
        assertEquals("", text(addOn, R.id.etxtExtensionDate));

        // The same request a second time reaches the same dialog, this time to test its update
        // button.
        pickDays(addOn, day, day);
        pickTimes(addOn, 21, 0, 22, 0);
        click(addOn, R.id.btnExtensionSubmit);
        Dialog again = waitForDialog(Dialog.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        again.findViewById(R.id.btnUpdateAvailability).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
        // The extra isFromAssignService tells ProfileActivity where it was opened from.
        assertTrue(opened.getBooleanExtra("isFromAssignService", false));
        // The profile opens on its availability tab (1).
        Activity profile = launch(opened);
        android.support.v4.view.ViewPager tabs = profile.findViewById(R.id.pagerProfile);
        assertTrue(idleUntil(() -> tabs.getAdapter() != null && tabs.getCurrentItem() == 1, WAIT_MS));
    }

    // ---- helpers ----

    private JsonObject addSession(Professionals.Professional professional, String patient, LocalDateTime start, Catalogue.Entry subService) {
        // Builds a session in the shape the Schedule store holds: fixed patient details apart from
        // the name, the Nursing service, the given sub-service and a one-hour slot from start. The
        // returned JSON carries the id that openFromSession and the conflict test read.
        JsonObject json = JsonParser.parseString("{\"status\":3,"
                + "\"patient\":{\"id\":55,\"name\":\"" + patient + "\",\"mobileNumber\":\"9000000000\",\"photoUrl\":\"\",\"DetailAddress\":\"12 Lake Road\"},"
                + "\"service\":{\"id\":" + nursing.id + ",\"name\":\"Nursing\"},"
                + "\"sub_service\":{\"id\":" + subService.id + ",\"name\":\"" + subService.name + "\"},"
                + "\"event\":{\"id\":3,\"name\":\"Visit\"},\"location\":{\"latitude\":18.52,\"longitude\":73.85},"
                + "\"indexForTheSession\":1,\"numberOfSessionsInTheService\":3,\"notes\":\"\",\"isReschedulable\":true,"
                + "\"previous_session_id\":0,\"previous_session_status\":0}").getAsJsonObject();
        json.addProperty("startDateTime", start.format(DATE_TIME));
        json.addProperty("endDateTime", start.plusHours(1).format(DATE_TIME));
        return backend.store(Schedule.class).add(professional.id, json);
    }

    /** Weekly availability as the profile's endpoints keep it: every day, 08:00 to 20:00. */
    private static void availableEveryDay(Professionals.Professional professional) {
        // Days 1 to 7 cover the whole week whichever day the numbering starts on.
        for (int weekday = 1; weekday <= 7; weekday++) {
            backend.store(Availability.class).of(professional.id).add(JsonParser.parseString("{\"availableDay\":" + weekday
                    + ",\"startTime\":\"08:00:00\",\"endTime\":\"20:00:00\",\"selectedLocation\":1}").getAsJsonObject());
        }
    }

    /** Opens the session as a dashboard row does and taps the button, which opens AddOnActivity. */
    private Activity openFromSession(int button) {
        // Launches SessionActivity with the seeded session's id in the extra named id, then waits
        // until the button is shown before tapping it.
        Activity screen = launch(new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                .putExtra("id", session.get("id").getAsLong()));
        assertTrue(idleUntil(() -> screen.findViewById(button).isShown(), WAIT_MS));
        screen.findViewById(button).performClick();
        Activity addOn = settle(1000, WAIT_MS);
        // The activity settle returns must be AddOnActivity, which shows that the tap opened it.
        assertTrue(addOn instanceof AddOnActivity);
        return addOn;
    }

    /** Opens the sub-service list (etxtSubServices), ticks the one named and confirms. */
    private static void chooseSubService(Activity activity, String name) {
        click(activity, R.id.etxtSubServices);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Waits for the named row to be shown before tapping it.
        assertTrue(idleUntil(() -> row(list.getWindow().getDecorView(), name) != null, WAIT_MS));
        row(list.getWindow().getDecorView(), name).performClick();
        clickButton(list, DialogInterface.BUTTON_POSITIVE);
    }

    /** Opens the service list (etxtService) and picks the one named. */
    private static void chooseService(Activity activity, String name) {
        click(activity, R.id.etxtService);
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(idleUntil(() -> row(list.getWindow().getDecorView(), name) != null, WAIT_MS));
        // This list is picked by an item click rather than by ticking, so the row is matched by
        // its adapter item's text and clicked through the ListView shadow.
        android.widget.ListView items = ((AlertDialog) list).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (name.equals(items.getAdapter().getItem(i).toString())) {
                shadowOf(items).performItemClick(i);
            }
        }
        idleUntil(() -> true, 0);
    }

    private static int serviceCount(Activity activity) {
        android.widget.Spinner spinner = activity.findViewById(R.id.spnService);
        // Gives 0 while the spinner has no adapter, so a wait on serviceCount keeps going until a
        // list is set.
        return spinner.getAdapter() == null ? 0 : spinner.getAdapter().getCount();
    }

    /** The shown TextView under the view with exactly this text, or null. */
    private static TextView row(View view, String text) {
        // Depth-first search: a view matches only when it is shown and its whole text equals the
        // given one; the first match in child order wins.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = row(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each tap on the date field opens a start picker and, once that is confirmed, an end picker;
     * each is taken as the latest dialog in turn.
     */
    private static void pickDays(Activity activity, LocalDate from, LocalDate to) {
        click(activity, R.id.etxtExtensionDate);
        DatePickerDialog start = (DatePickerDialog) ShadowDialog.getLatestDialog();
        start.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        clickButton(start, DialogInterface.BUTTON_POSITIVE);
        DatePickerDialog end = (DatePickerDialog) ShadowDialog.getLatestDialog();
        end.updateDate(to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
        clickButton(end, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Same two-step pattern as pickDays, with time pickers on the time field.
     */
    private static void pickTimes(Activity activity, int fromHour, int fromMinute, int toHour, int toMinute) {
        click(activity, R.id.etxExtensionTime);
        TimePickerDialog start = (TimePickerDialog) ShadowDialog.getLatestDialog();
        start.updateTime(fromHour, fromMinute);
        clickButton(start, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog end = (TimePickerDialog) ShadowDialog.getLatestDialog();
        end.updateTime(toHour, toMinute);
        clickButton(end, DialogInterface.BUTTON_POSITIVE);
    }

    /** The OTP the stand-in sent the patient for the professional's latest request. */
    private static String otpSentFor(Professionals.Professional professional) {
        // Walks all pending requests and keeps the last one from this professional, so the latest
        // request wins; gives null when there is none, as the conflict test expects.
        String otp = null;
        for (AddOns.Request request : backend.store(AddOns.class).pending()) {
            otp = request.professionalId == professional.id ? request.otp : otp;
        }
        return otp;
    }

    private static void enterOtp(Dialog dialog, String otp) {
        ((TextView) dialog.findViewById(R.id.etxtVerificationOTP)).setText(otp);
        // Sets the code and submits in one step; the dialog's response is checked by the caller.
        dialog.findViewById(R.id.btnVerificationSubmit).performClick();
    }

    /**
     * Waits until the latest dialog is of the given type and showing; passing Dialog.class matches
     * any dialog.
     */
    private static Dialog waitForDialog(Class<? extends Dialog> kind) {
        assertTrue(idleUntil(() -> kind.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing(), WAIT_MS));
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Activity activity, int id) {
        // Calls idleUntil with an always-true condition and zero wait before and after the tap, so
        // the tap happens after earlier replies are handled and the caller looks for dialogs only
        // after the tap's effects are handled.
        idleUntil(() -> true, 0);
        activity.findViewById(id).performClick();
        idleUntil(() -> true, 0);
    }

    /**
     * Used for the picker and list dialogs, which all extend AlertDialog.
     */
    private static void clickButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idleUntil(() -> true, 0);
    }

    private static String text(Activity activity, int id) {
        // Casting to TextView also reads EditText fields, since EditText extends TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
