/*
 * Tests the professional's dashboard in Robolectric against the in-process backend that AppHarness
 * provides. Each test signs in, seeds backend stores (schedule, restrictions, feedback) or swaps
 * an endpoint, then reaches the dashboard through dashboard(). It then checks views, started
 * intents, dialogs, toasts and sent mail. Seeding has to happen before dashboard(), because the
 * screen loads its lists, banners and restrictions when it starts; later changes are picked up
 * only by a refresh or a relaunch. session() and FORMAT are static so ListsTest can build the same
 * session JSON. restoreEndpoints puts back the normal schedule handlers after any test that
 * replaced them.
 */
package com.brisazo.professional.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.AboutUs.AboutUsActivity;
import com.brisazo.professional.UI.Dashboard.DashboardActivity;
import com.brisazo.professional.UI.Leaves.LeavesActivity;
import com.brisazo.professional.UI.Location.LocationActivity;
import com.brisazo.professional.UI.Notification.NotificationListActivity;
import com.brisazo.professional.UI.Payment.PaymentActivity;
import com.brisazo.professional.UI.Profile.ProfileActivity;
import com.brisazo.professional.UI.SettingsActivity;
import com.brisazo.professional.UI.Session.CompletionActivity;
import com.brisazo.professional.UI.Session.SessionActivity;
import com.brisazo.professional.testing.AppHarness;
import com.brisazo.professional.testing.MailServer;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipInputStream;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import backend.ApiFailure;
import backend.api.ScheduleApi;
import backend.store.Feedback;
import backend.store.Professionals;
import backend.store.Restrictions;
import backend.store.Schedule;
import brisazo.storage.AppPrefs;
import brisazo.storage.ProfileStore;

/**
 * Inherits backend, signIn, launchApp, settle, idleUntil, visibleTexts, launch and answered from
 * AppHarness; every test here drives the app only through these and the Robolectric shadows.
 */
public class DashboardTest extends AppHarness {

    /**
     * Shared pattern for the date strings in the backend JSON, startDateTime and endDateTime here
     * and receivedTime in ListsTest; it formats in the default time zone, the same zone Calendar
     * uses in ListsTest.
     */
    static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** A session as the backend keeps it, for the patient, starting at the time, one hour long. */
    static JsonObject session(String patient, int status, Date start) {
        // The patient id is always 7 and only the name varies, so tests tell rows apart by the
        // visible name text.
        JsonObject person = new JsonObject();
        person.addProperty("id", 7);
        person.addProperty("name", patient);
        person.addProperty("mobileNumber", "9000000000");
        person.addProperty("DetailAddress", "12 Lake Road");
        // These coordinates come back in the navigation URI that the upcoming row's action button
        // builds in the overview test.
        JsonObject location = new JsonObject();
        location.addProperty("latitude", 18.52);
        location.addProperty("longitude", 73.85);
        JsonObject service = new JsonObject();
        service.addProperty("id", 1);
        service.addProperty("name", "Nursing");
        JsonObject subService = new JsonObject();
        subService.addProperty("id", 2);
        subService.addProperty("name", "Dressing");
        // The status code decides which list a session lands in. In the overview test, status 1
        // three hours ago shows as pending, status 3 five hours ahead shows as upcoming, and
        // status 2 thirty hours ago shows in neither.
        JsonObject session = new JsonObject();
        session.add("patient", person);
        session.addProperty("status", status);
        session.addProperty("startDateTime", FORMAT.format(start));
        // End is start plus 3,600,000 ms; a start of 10:00:00 gives an end of 11:00:00.
        session.addProperty("endDateTime", FORMAT.format(new Date(start.getTime() + 3600_000)));
        session.add("service", service);
        session.add("sub_service", subService);
        session.add("location", location);
        return session;
    }

    static Date hoursFromNow(int hours) {
        // The L suffix makes the product a long before it is added, so large hour counts cannot
        // overflow int; hoursFromNow(-30) is 108,000,000 ms in the past.
        return new Date(System.currentTimeMillis() + hours * 3600_000L);
    }

    private Activity dashboard() {
        // Every caller signs in first; settle then yields the foreground activity, and the
        // instanceof check fails the test if the app stopped on any other screen.
        launchApp();
        Activity screen = settle(2000, 60000);
        assertTrue(screen instanceof DashboardActivity);
        return screen;
    }

    @Test
    public void overviewShowsRestrictionsPendingAndUpcomingSessions() {
        // Distance 250 and duration 30 are put in the Restrictions store before launch so the
        // dashboard load can copy them; only the distance is asserted afterwards, through
        // AppPrefs.
        Professionals.Professional professional = signIn();
        backend.store(Restrictions.class).distance = 250;
        backend.store(Restrictions.class).duration = 30;
        Schedule schedule = backend.store(Schedule.class);
        // The id the Schedule store assigns is read from the returned JSON, so it can be compared
        // with the "id" extra of the intents the rows start.
        long pending = schedule.add(professional.id, session("Asha Rao", 1, hoursFromNow(-3))).get("id").getAsLong();
        schedule.add(professional.id, session("Ravi Kumar", 3, hoursFromNow(5)));
        schedule.add(professional.id, session("Meena Das", 2, hoursFromNow(-30)));

        Activity screen = dashboard();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(250, AppPrefs.getInstance().getRestrictionDistance(app));
        List<String> pendingRows = visibleTexts(screen.findViewById(R.id.recyclerDashboardSessionsPending));
        List<String> upcomingRows = visibleTexts(screen.findViewById(R.id.recyclerDashboardSessionsUpcoming));
        assertTrue(pendingRows.contains("Asha Rao"));
        assertTrue(upcomingRows.contains("Ravi Kumar"));
        assertFalse(pendingRows.contains("Meena Das") || upcomingRows.contains("Meena Das"));

        RecyclerView pendingList = screen.findViewById(R.id.recyclerDashboardSessionsPending);
        // getChildAt(0) is the first laid-out row; the pending list holds only the one status-1
        // session, so this is that session.
        View row = pendingList.getChildAt(0);
        row.performClick();
        // getNextStartedActivity removes the intent it returns, so each click below is checked
        // against its own intent. The default 0 for the extra means a missing id fails the
        // comparison.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(pending, open.getLongExtra("id", 0));
        // The same row gives two targets: the row body opens SessionActivity and its action button
        // opens CompletionActivity, both for the same session id.
        row.findViewById(R.id.btnSessionAction).performClick();
        Intent complete = shadowOf(app).getNextStartedActivity();
        assertEquals(CompletionActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals(pending, complete.getLongExtra("id", 0));

        RecyclerView upcomingList = screen.findViewById(R.id.recyclerDashboardSessionsUpcoming);
        // On an upcoming row the action button navigates instead. The URI is
        // "google.navigation:q=" plus latitude,longitude from the session's location, and the
        // intent is pinned to the maps package.
        upcomingList.getChildAt(0).findViewById(R.id.btnSessionAction).performClick();
        Intent navigate = shadowOf(app).getNextStartedActivity();
        assertEquals("google.navigation:q=18.52,73.85", navigate.getData().toString());
        assertEquals("com.google.android.apps.maps", navigate.getPackage());
    }

    @Test
    public void pullToRefreshReloadsTheLists() throws Exception {
        Professionals.Professional professional = signIn();
        Activity screen = dashboard();
        // The session is added only after the screen loaded, so nothing but the refresh can bring
        // it in.
        assertFalse(visibleTexts(screen.getWindow().getDecorView()).contains("Kiran Shah"));

        backend.store(Schedule.class).add(professional.id, session("Kiran Shah", 1, hoursFromNow(-2)));
        SwipeRefreshLayout refresh = screen.findViewById(R.id.refreshDashbaord);
        // The refresh listener sits in SwipeRefreshLayout's private mListener field and is called
        // directly in place of a swipe gesture. If the support library renamed that field,
        // getDeclaredField would throw here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Both parts must hold within 20 s: the new row is listed, and the spinner is off again,
        // so the refresh state is reset after the reload.
        assertTrue(idleUntil(() -> visibleTexts(screen.findViewById(R.id.recyclerDashboardSessionsPending))
                .contains("Kiran Shah") && !refresh.isRefreshing(), 20000));
    }

    @Test
    public void bannersFollowTheDocumentLocationProfileAndBankStatus() {
        Professionals.Professional professional = signIn();
        Activity screen = dashboard();
        Application app = RuntimeEnvironment.getApplication();
        View pendingDetails = screen.findViewById(R.id.llytDashboardPendingDetails);
        View pendingBank = screen.findViewById(R.id.lytDashboardPendingBankDetails);
        // No location preferences and an empty profile yet.
        assertEquals(View.VISIBLE, pendingDetails.getVisibility());
        assertEquals(View.GONE, pendingBank.getVisibility());
        // While details are pending the banner opens ProfileActivity.
        pendingDetails.performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The backend flag and the local profile are both changed, and the dashboard is relaunched
        // because the banners are chosen when the screen loads.
        professional.locationSubmitted = true;
        completeProfile(app);
        screen.finish();
        screen = dashboard();
        // The location flag reaches AppPrefs during the new load, and with details complete the
        // details banner hides and the bank banner shows.
        assertTrue(AppPrefs.getInstance().isLocationSubmitted(app));
        assertEquals(View.GONE, screen.findViewById(R.id.llytDashboardPendingDetails).getVisibility());
        View bank = screen.findViewById(R.id.lytDashboardPendingBankDetails);
        assertEquals(View.VISIBLE, bank.getVisibility());
        // The bank banner opens PaymentActivity.
        bank.performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static void completeProfile(Application app) {
        // Fills every ProfileStore field so the details banner finds nothing left to ask for.
        // Assigned services is one JSON object and sub services is a JSON array, with the same ids
        // and names that session() uses.
        ProfileStore profile = ProfileStore.getInstance();
        profile.setTitle(app, "Ms");
        profile.setFirstName(app, "Anita");
        profile.setMiddleName(app, "S");
        profile.setLastName(app, "Joshi");
        profile.setDateOfBirth(app, "1990-01-01");
        profile.setAboutMe(app, "Nurse");
        profile.setPan(app, "ABCDE1234F");
        profile.setMobileNumber(app, "9000000001");
        profile.setEmail(app, "anita@example.com");
        profile.setHomeAddress(app, "1 Hill Road");
        profile.setWorkPhone(app, "9000000002");
        profile.setWorkEmail(app, "work@example.com");
        profile.setWorkAddress(app, "2 Clinic Road");
        profile.setAssignedServices(app, "{\"id\":1,\"name\":\"Nursing\"}");
        profile.setSubServices(app, "[{\"id\":2,\"name\":\"Dressing\"}]");
        profile.setQualification(app, "BSc Nursing");
        profile.setSpecialization(app, "Wound care");
        profile.setWorkExperience(app, 5);
        profile.setHospital(app, "City Hospital");
        profile.setDesignation(app, "Nurse");
        profile.setSkills(app, "Dressing");
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        signIn();
        Activity screen = dashboard();
        Application app = RuntimeEnvironment.getApplication();
        NavigationView drawer = screen.findViewById(R.id.navDashboard);
        // Parallel arrays: index i pairs a drawer item with the activity its tap must start, so
        // the two must keep the same order.
        int[] items = {R.id.drawerPayment, R.id.drawerNotifications, R.id.drawerLeaves, R.id.drawerLocations,
                R.id.drawerProfile, R.id.drawerSettings, R.id.drawerAbout};
        Class<?>[] screens = {PaymentActivity.class, NotificationListActivity.class, LeavesActivity.class,
                LocationActivity.class, ProfileActivity.class, SettingsActivity.class, AboutUsActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the NavigationView's item handling as a tap would.
            drawer.getMenu().performIdentifierAction(items[i], 0);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Indexes 5 and 6 (settings and about) are also started for real, and the test checks
            // that the shown activity has the expected class; the others are checked only by
            // intent.
            if (i >= 5) {
                Activity shown = launch(opened);
                assertEquals(screens[i], shown.getClass());
                shown.finish();
            }
        }

        // A text/plain ACTION_SEND resolver is registered so the share item has a target. Its
        // chooser must wrap a send intent whose text is the app link string.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "com.example.chat";
        sharer.activityInfo.name = "Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, sharer);
        drawer.getMenu().performIdentifierAction(R.id.drawerShare, 0);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.dashboard_activity_app_link), shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStorePageOfTheApp() {
        signIn();
        Activity screen = dashboard();
        Application app = RuntimeEnvironment.getApplication();
        NavigationView drawer = screen.findViewById(R.id.navDashboard);

        // No store on the phone: the user is told so.
        drawer.getMenu().performIdentifierAction(R.id.drawerRate, 0);
        // Rate opens a dialog. With no resolver for the market URI, its rate button shows the
        // no-application toast and closes the dialog.
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.btnThanksDialogRate).performClick();
        assertEquals(app.getString(R.string.rate_handle_no_application), ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isShowing());

        // After a resolver for exactly this market URI is registered, the same button starts
        // ACTION_VIEW with it. The id in the URI is the app's own package.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brisazo.professional"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        drawer.getMenu().performIdentifierAction(R.id.drawerRate, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnThanksDialogRate).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.brisazo.professional", opened.getDataString());
    }

    @Test
    public void feedbackIsPostedAndMailedWithTheLogs() throws Exception {
        signIn();
        Activity screen = dashboard();
        Application app = RuntimeEnvironment.getApplication();
        // The mail server runs only inside this try block and is closed with it; every mail check
        // below reads from it.
        try (MailServer mail = MailServer.accepting()) {
            NavigationView drawer = screen.findViewById(R.id.navDashboard);
            drawer.getMenu().performIdentifierAction(R.id.drawerFeedback, 0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());

            // Empty feedback is refused on the phone.
            ((EditText) dialog.findViewById(R.id.etxtFeedbackMsg)).setText("   ");
            // A message of only spaces must post nothing and mail nothing, and the dialog stays
            // open. settle leaves time for any request to have gone out before the empty checks.
            dialog.findViewById(R.id.btnFeedbackSubmit).performClick();
            settle(1000, 10000);
            assertTrue(backend.store(Feedback.class).messages.isEmpty());
            assertTrue(mail.mails().isEmpty());
            assertTrue(dialog.isShowing());

            ((EditText) dialog.findViewById(R.id.etxtFeedbackMsg)).setText("The schedule is easy to read");
            dialog.findViewById(R.id.btnFeedbackSubmit).performClick();
            // A valid message must both close the dialog and send exactly one mail within 30 s;
            // the backend copy and the success toast follow from the same submit.
            assertTrue(idleUntil(() -> !dialog.isShowing() && mail.mails().size() == 1, 30000));
            assertEquals("The schedule is easy to read", backend.store(Feedback.class).messages.get(0).text);
            assertEquals(app.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());

            // The mail has a fixed subject prefix and a multipart body: part 0 is the Logs.zip
            // attachment whose first entry is app.log, and part 1 is text holding "Feedback: "
            // plus the message.
            MimeMessage sent = mail.mails().get(0);
            assertTrue(sent.getSubject().startsWith("Acme Home Care Professional App :: Issue reported on "));
            MimeMultipart parts = (MimeMultipart) sent.getContent();
            assertEquals("Logs.zip", parts.getBodyPart(0).getFileName());
            assertTrue(parts.getBodyPart(1).getContent().toString().contains("Feedback: The schedule is easy to read"));
            try (ZipInputStream zip = new ZipInputStream(parts.getBodyPart(0).getInputStream())) {
                assertEquals("app.log", zip.getNextEntry().getName());
            }
        }
    }

    @Test
    public void locationPermissionIsAskedAndAskedAgainAfterADenial() {
        signIn();
        Activity screen = dashboard();
        // The dashboard asks for fine location on its own when it starts; the request code seen
        // here must come back unchanged on the re-request.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertNotNull(asked);
        assertEquals(230, asked.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);

        // A denial makes the screen show an alert with the location rationale. Its positive button
        // asks again, and the looper is idled so that request runs.
        screen.onRequestPermissionsResult(230, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(why.isShowing());
        assertEquals(screen.getString(R.string.session_location_permission),
                shadowOf(why).getMessage().toString());
        why.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadowOf(screen).getLastRequestedPermission();
        // Reference inequality proves a fresh request was made rather than the first one read
        // again.
        assertTrue(again != asked);
        assertEquals(230, again.requestCode);

        // Granted: nothing more is asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Clearing the latest alert first means a null afterwards shows that a grant opens no
        // dialog. The permissions are granted on the application as well, so a later check also
        // passes.
        ShadowAlertDialog.reset();
        screen.onRequestPermissionsResult(230, again.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @After
    public void restoreEndpoints() {
        // Runs after every test, so endpoints swapped by register() never leak into the next test.
        new ScheduleApi().register(backend);
    }

    @Test
    public void aListThatFailsLeavesTheOtherOneShown() throws Exception {
        Professionals.Professional professional = signIn();
        Schedule schedule = backend.store(Schedule.class);
        schedule.add(professional.id, session("Asha Rao", 1, hoursFromNow(-3)));
        schedule.add(professional.id, session("Ravi Kumar", 3, hoursFromNow(5)));
        // The upcoming list fails with HTTP 500, after the pending one is in.
        backend.register("Upcoming_session", call -> {
            // The 1.5 s delay lets the pending list answer before the upcoming one fails; the
            // interrupt flag is restored if the sleep is cut short.
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // An exception other than ApiFailure becomes a server failure, which the screen
            // reports with the volleyError_server toast.
            throw new IllegalStateException("database down");
        });
        Activity screen = dashboard();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.volleyError_server), ShadowToast.getTextOfLatestToast());
        assertTrue(visibleTexts(screen.findViewById(R.id.recyclerDashboardSessionsPending)).contains("Asha Rao"));
        // The failure must also stop the refresh spinner, and the pending list that did answer
        // stays shown.
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.refreshDashbaord)).isRefreshing());

        // The pending list answers with an error: the upcoming one still shows.
        new ScheduleApi().register(backend);
        // Here the pending endpoint answers with an ApiFailure. The relaunched dashboard shows no
        // row for its session, while the upcoming list, now served by the restored handlers, still
        // lists its session.
        backend.register("Pending_sessions", call -> {
            throw new ApiFailure(5, "Try later");
        });
        screen.finish();
        screen = dashboard();
        assertTrue(visibleTexts(screen.findViewById(R.id.recyclerDashboardSessionsUpcoming)).contains("Ravi Kumar"));
        assertFalse(visibleTexts(screen.getWindow().getDecorView()).contains("Asha Rao"));
    }
}
