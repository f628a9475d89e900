/*
 * Drives the app's messaging service with push messages built from key-value data and checks the
 * notification it posts: its channel, title, text, the screen a tap opens and its action buttons.
 * Each test signs in through the harness, hands a RemoteMessage to a freshly created service, then
 * reads the result back from Robolectric's shadow notification manager. Action tests fire the
 * action's PendingIntent, take the service intent it recorded, run that service by hand, and poll
 * with idleUntil until the fake backend store shows the changed status. Ambulance messages also
 * reach an open dashboard, and a new token is sent to the backend once per distinct value.
 */
package com.brisazo.professional.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brisazo.professional.Business.Notification.AmbulanceRequestService;
import com.brisazo.professional.Business.Notification.ServiceApiHandling;
import com.brisazo.professional.Business.PushNotificationService.NotificationMessageHandlerService;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.Dashboard.DashboardActivity;
import com.brisazo.professional.UI.Document.DocumentActivity;
import com.brisazo.professional.UI.Leaves.LeavesActivity;
import com.brisazo.professional.UI.Notification.NotificationListActivity;
import com.brisazo.professional.UI.Payment.PaymentActivity;
import com.brisazo.professional.UI.Splash.LauncherActivity;
import com.brisazo.professional.testing.AppHarness;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import backend.store.AmbulanceRequests;
import backend.store.Devices;
import backend.store.Notifications;
import backend.store.Professionals;
import backend.store.Schedule;
import brisazo.storage.AppPrefs;

/** Push messages as the messaging service gets them, their notifications and their actions. */
public class PushTest extends AppHarness {

    /**
     * Builds a map from alternating keys and values, so data("type", "Leave") maps type to Leave.
     * An odd count throws ArrayIndexOutOfBoundsException on the last key. No arguments give an
     * empty map, which the notification-only message below relies on.
     */
    private static Map<String, String> data(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return data;
    }

    /** Creates the app's messaging service as Android does and hands it the message. */
    private static void receive(RemoteMessage message) {
        // A new service instance is built for every message, so nothing held in one instance can
        // carry over to the next; only stored or static state can.
        Robolectric.buildService(NotificationMessageHandlerService.class).create().get().onMessageReceived(message);
    }

    private static ShadowNotificationManager notifications() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow records every notification the app posts under its id, so tests can look one
        // up by id or list them all.
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
    }

    /** The only notification posted so far. */
    private static Notification posted() {
        List<Notification> all = notifications().getAllNotifications();
        // Fails instead of picking the first when more than one was posted, so every test that
        // calls posted() also proves the message produced exactly one notification.
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** The screen a tap on the notification opens. */
    private static String tapTarget(Notification notification) {
        // The PendingIntent must have been made for an activity before its saved intent's
        // component is read; a service or broadcast intent fails here.
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    private static void assertShown(Notification notification, String channel, String title, String text) {
        assertEquals(channel, notification.getChannelId());
        Application app = RuntimeEnvironment.getApplication();
        // The channel must exist in the manager, not only be named on the notification; on Android
        // 8 and later a notification on a channel that was never created is not shown.
        assertNotNull(((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        // String.valueOf turns a missing text into "null", so a wrong text fails the comparison
        // with a readable value instead of a NullPointerException.
        assertEquals(text, String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    /** Sends the action's intent as a tap does and creates the service it starts, as Android does. */
    private static void tapServiceAction(Notification.Action action, Class<? extends android.app.IntentService> service) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Checks that the action targets a service, so a tap runs work in the background without
        // opening a screen.
        assertTrue(shadowOf(action.actionIntent).isServiceIntent());
        action.actionIntent.send();
        // The send only records the service start, so the intent is read back here; each
        // getNextStartedService call consumes the intent it returns.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        // Robolectric does not create a started service on its own, so the service is built from
        // the recorded intent and given one start command, with flags 0 and start id 1, as a first
        // start would carry.
        Robolectric.buildIntentService(service, started).create().startCommand(0, 1);
    }

    @Test
    public void aServiceRequestCanBeAcceptedOrRejectedFromTheNotification() throws Exception {
        Professionals.Professional professional = signIn();
        Application app = RuntimeEnvironment.getApplication();
        // Adds a pending notification record for the professional to the fake backend. Its
        // generated id goes into the message, and the posted notification's id is that same id
        // parsed as an int, which the lookup below depends on.
        JsonObject request = backend.store(Notifications.class).add(professional.id, new JsonObject());
        // Status 0 is the state that the actions change; below, accepting leads to 1 and rejecting
        // to 2.
        request.addProperty("status", 0);
        String id = request.get("id").getAsString();
        receive(new RemoteMessage(data("type", "Service", "notificationid", id, "title", "New service",
                "message", "Nursing at Baner, 10 visits", "status", "0"), null, null));

        Notification shown = notifications().getNotification(Integer.parseInt(id));
        assertShown(shown, "professional_service_channel", "New service", "Nursing at Baner, 10 visits");
        assertEquals(NotificationListActivity.class.getName(), tapTarget(shown));
        // The tap intent also carries the record's id as a long extra named "id", so the list can
        // point at the request.
        assertEquals(Long.parseLong(id), shadowOf(shown.contentIntent).getSavedIntent().getLongExtra("id", 0));
        assertEquals("Accept", shown.actions[0].title.toString());
        assertEquals("Reject", shown.actions[1].title.toString());

        tapServiceAction(shown.actions[0], ServiceApiHandling.class);
        // Both conditions are polled together because the service's backend call finishes
        // asynchronously; accepting must both set status 1 and cancel the notification under the
        // record's id.
        assertTrue(idleUntil(() -> request.get("status").getAsInt() == 1
                && notifications().getNotification(Integer.parseInt(id)) == null, 20000));
        // After an accept the list screen is started; started activities are consumed one by one
        // until it turns up or the 10 second limit runs out.
        assertTrue(idleUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && NotificationListActivity.class.getName().equals(next.getComponent().getClassName());
        }, 10000));

        // A second pending record, because the first one already has status 1; the reject action
        // is checked on this fresh request.
        JsonObject other = backend.store(Notifications.class).add(professional.id, new JsonObject());
        other.addProperty("status", 0);
        String otherId = other.get("id").getAsString();
        receive(new RemoteMessage(data("type", "Service", "notificationid", otherId, "title", "New service",
                "message", "Physiotherapy at Aundh", "status", "0"), null, null));
        tapServiceAction(notifications().getNotification(Integer.parseInt(otherId)).actions[1], ServiceApiHandling.class);
        assertTrue(idleUntil(() -> other.get("status").getAsInt() == 2, 20000));
    }

    @Test
    public void anExpiredServiceRequestOnlyOpensTheList() {
        signIn();
        // With status "2" in the message, the notification under id 41 has a single Expired action
        // that opens the list directly, with no service call.
        receive(new RemoteMessage(data("type", "Service", "notificationid", "41", "title", "Service expired",
                "message", "Nursing at Baner", "status", "2"), null, null));
        Notification shown = notifications().getNotification(41);
        assertEquals(1, shown.actions.length);
        assertEquals("Expired", shown.actions[0].title.toString());
        assertEquals(NotificationListActivity.class.getName(),
                shadowOf(shown.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aRescheduleOpensTheNotificationList() {
        signIn();
        // Each known type gets its own channel and screen: Reschedule and Service open the
        // notification list, Leave the leaves, Payment the payments and Document the documents.
        receive(new RemoteMessage(data("type", "Reschedule", "title", "Session moved", "message", "Now at 11:00"), null, null));
        assertShown(posted(), "professional_reschedule_channel", "Session moved", "Now at 11:00");
        assertEquals(NotificationListActivity.class.getName(), tapTarget(posted()));
    }

    @Test
    public void aLeaveOpensTheLeaves() {
        signIn();
        receive(new RemoteMessage(data("type", "Leave", "title", "Leave approved", "message", "3 to 5 March"), null, null));
        assertShown(posted(), "professional_leave_channel", "Leave approved", "3 to 5 March");
        assertEquals(LeavesActivity.class.getName(), tapTarget(posted()));
    }

    @Test
    public void aPaymentOpensThePayments() {
        signIn();
        receive(new RemoteMessage(data("type", "Payment", "title", "Payout sent", "message", "Rs 4500"), null, null));
        assertShown(posted(), "professional_payment_channel", "Payout sent", "Rs 4500");
        assertEquals(PaymentActivity.class.getName(), tapTarget(posted()));
    }

    @Test
    public void aDocumentOpensTheDocuments() {
        signIn();
        receive(new RemoteMessage(data("type", "Document", "title", "Document verified", "message", "PAN card"), null, null));
        assertShown(posted(), "professional_document_channel", "Document verified", "PAN card");
        assertEquals(DocumentActivity.class.getName(), tapTarget(posted()));
    }

    @Test
    public void anUnknownTypeIsAGeneralNotification() {
        signIn();
        // A type with no mapping falls back to the general channel and the launcher screen. Here
        // the text is given under "body", not under "message" as in the typed messages.
        receive(new RemoteMessage(data("type", "Offer", "title", "Training day", "body", "Saturday at 10"), null, null));
        assertShown(posted(), "professional_general_channel", "Training day", "Saturday at 10");
        assertEquals(LauncherActivity.class.getName(), tapTarget(posted()));
    }

    @Test
    public void aMessageWithNoTypeIsAGeneralNotification() {
        signIn();
        receive(new RemoteMessage(data("title", "Welcome", "body", "Your account is ready"), null, null));
        assertShown(posted(), "professional_general_channel", "Welcome", "Your account is ready");
        assertEquals(LauncherActivity.class.getName(), tapTarget(posted()));

        // A notification payload alone: its title, or the app's name when it has none.
        receive(new RemoteMessage(null, null, "Check your schedule"));
        // anyMatch instead of posted(), because the earlier general notification is still posted
        // and posted() would fail on two.
        assertTrue(notifications().getAllNotifications().stream().anyMatch(n ->
                "Example Admin App".equals(n.extras.getString(Notification.EXTRA_TITLE))));
        // ... also when its data map is empty, as the messaging service hands such a message on.
        receive(new RemoteMessage(data(), "Shift update", "Report at 9"));
        // Title and text come from the notification payload's title and body, since the data map
        // holds nothing.
        assertTrue(notifications().getAllNotifications().stream().anyMatch(n ->
                "Shift update".equals(n.extras.getString(Notification.EXTRA_TITLE))
                        && "Report at 9".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
    }

    private AmbulanceRequests.Request ambulanceRequest() {
        // The patient count 2 and the coordinates 18.559 and 73.7868 appear again below, in the
        // dashboard card and the navigation URI.
        return backend.store(AmbulanceRequests.class).add("Sunil Patil", "Near City Mall, Pune", "9000000009",
                18.559, 73.7868, 2);
    }

    private static RemoteMessage ambulanceMessage(AmbulanceRequests.Request request) {
        // Every field travels as a string. The location is JSON text built from the coordinates,
        // here {"latitude":18.559,"longitude":73.7868}, and "message" is the notification text.
        return new RemoteMessage(data("type", "Ambulance", "id", String.valueOf(request.id),
                "details", request.patientName, "locationAddress", request.address, "mobileNumber", request.mobileNumber, "patientCount",
                String.valueOf(request.patientCount), "location",
                "{\"latitude\":" + request.latitude + ",\"longitude\":" + request.longitude + "}",
                "message", "Ambulance needed"), null, null);
    }

    @Test
    public void anAmbulanceRequestShowsOnTheDashboardAndIsAcceptedThere() {
        Professionals.Professional professional = signIn();
        AmbulanceRequests.Request request = ambulanceRequest();
        // The app is launched and the test waits for the dashboard before the message arrives, so
        // the running dashboard is the one that shows the request.
        launchApp();
        Activity dashboard = settle(2000, 60000);
        assertTrue(dashboard instanceof DashboardActivity);

        receive(ambulanceMessage(request));
        // All three ambulance tests find their notification under id 1, whatever the request's id
        // is.
        Notification shown = notifications().getNotification(1);
        assertEquals("professional_ambulance_channel", shown.getChannelId());
        assertEquals(DashboardActivity.class.getName(), tapTarget(shown));
        Intent accept = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        assertEquals(AmbulanceRequestService.class.getName(), accept.getComponent().getClassName());
        // Accept and reject go to the same service and differ only in the intent's action; the
        // request id travels as the long extra "requestId".
        assertEquals("Accept", accept.getAction());
        assertEquals(request.id, accept.getLongExtra("requestId", 0));
        assertEquals("Reject", shadowOf(shown.actions[1].actionIntent).getSavedIntent().getAction());

        // On the dashboard the current-session card becomes visible and is filled from the
        // message's name, patient count and address.
        assertTrue(idleUntil(() -> dashboard.findViewById(R.id.cardSessionCurrent).getVisibility() == View.VISIBLE, 10000));
        assertEquals("Sunil Patil", ((TextView) dashboard.findViewById(R.id.txtSessionPatientName)).getText().toString());
        assertEquals("2", ((TextView) dashboard.findViewById(R.id.txtNoOfPatient)).getText().toString());
        assertEquals("Near City Mall, Pune", ((TextView) dashboard.findViewById(R.id.txtSessionAddress)).getText().toString());

        dashboard.findViewById(R.id.btnSessionAccept).performClick();
        // Accepting on the dashboard shows this toast once the backend call returns, then reveals
        // the Arrived button.
        assertTrue(idleUntil(() -> "Request accepted successfully".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.btnArrived).getVisibility());
        assertEquals(1, request.status);
        assertEquals(professional.id, request.professionalId);
        // The accept assigns the request to the signed-in professional, sets status 1 and creates
        // a schedule session, whose patient name is the request's.
        assertEquals("Sunil Patil", backend.store(Schedule.class).of(professional.id, request.sessionId)
                .getAsJsonObject("patient").get("name").getAsString());

        // The card's map navigates to the patient shown; its details open the accepted trip's session.
        Application app = RuntimeEnvironment.getApplication();
        dashboard.findViewById(R.id.rLytGoogleMap).performClick();
        // The map click starts navigation to the coordinates that came in the message's location
        // JSON.
        assertEquals("google.navigation:q=18.559,73.7868", shadowOf(app).getNextStartedActivity().getData().toString());
        dashboard.findViewById(R.id.REFlytDetails).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        // The details click opens the session created by the accept, identified by its id.
        assertEquals(request.sessionId, details.getLongExtra("id", 0));
        Activity trip = launch(details);
        assertTrue(idleUntil(() -> visibleTexts(trip.getWindow().getDecorView()).contains("Sunil Patil"), 20000));
    }

    @Test
    public void anAmbulanceRequestIsAcceptedFromTheNotification() throws Exception {
        Professionals.Professional professional = signIn();
        AmbulanceRequests.Request request = ambulanceRequest();
        receive(ambulanceMessage(request));
        // The expanded text of the notification includes the caller's mobile number, so the
        // request can be judged before accepting.
        assertTrue(String.valueOf(notifications().getNotification(1).extras.getCharSequence(Notification.EXTRA_BIG_TEXT))
                .contains("Mobile Number 9000000009"));
        tapServiceAction(notifications().getNotification(1).actions[0], AmbulanceRequestService.class);
        assertTrue(idleUntil(() -> "Request accepted successfully".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertEquals(1, request.status);
        assertEquals(professional.id, request.professionalId);
        assertNotNull(backend.store(Schedule.class).of(professional.id, request.sessionId));
    }

    @Test
    public void anAmbulanceRequestIsRejectedFromTheNotification() throws Exception {
        Professionals.Professional professional = signIn();
        AmbulanceRequests.Request request = ambulanceRequest();
        receive(ambulanceMessage(request));
        tapServiceAction(notifications().getNotification(1).actions[1], AmbulanceRequestService.class);
        assertTrue(idleUntil(() -> "Request rejected successfully".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertEquals(2, request.status);
        assertEquals(professional.id, request.professionalId);
        // A rejected request still records the professional who rejected it, with status 2, but no
        // session is created, so sessionId stays 0.
        assertEquals(0, request.sessionId);
    }

    @Test
    public void aNewTokenIsSentWithTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        Devices.Device device = backend.store(Devices.class).add();
        // The device id in the preferences tells the service which backend device record receives
        // the token.
        AppPrefs.getInstance().setDeviceId(app, device.id);
        NotificationMessageHandlerService service = Robolectric.buildService(NotificationMessageHandlerService.class).create().get();
        service.onNewToken("token-1");
        // The token is saved locally right away; the backend update is asynchronous and is polled
        // below.
        assertEquals("token-1", AppPrefs.getInstance().getToken(app));
        assertTrue(idleUntil(() -> "token-1".equals(device.token), 20000));
        assertEquals("Android", device.osName);

        // The same token again is not sent again.
        long requests = backend.requestCount();
        service.onNewToken("token-1");
        settle(1000, 5000);
        assertEquals(requests, backend.requestCount());
        // No toast either, so the repeated token triggered no call and reported no error.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
