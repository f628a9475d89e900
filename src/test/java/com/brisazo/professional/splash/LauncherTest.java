/*
 * Tests the launcher: it registers the device with the backend, then routes to login, to the
 * dashboard, or to the document screen depending on the sign-in and the document status. A failed
 * first registration shows a dialog that closes the launcher. A signed-in start with no connection
 * shows an offline text and retries when a connectivity broadcast reports the network up. The app
 * finds its server through the apiServer system property. disconnect points it at a port that
 * nobody listens on. reconnect runs after every test and points the property back at the backend.
 * It also registers DeviceApi with the backend again, since one test swaps the Add_device_info
 * handler.
 */
package com.brisazo.professional.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.Dashboard.DashboardActivity;
import com.brisazo.professional.UI.Document.DocumentActivity;
import com.brisazo.professional.UI.Login.LoginActivity;
import com.brisazo.professional.UI.Splash.LauncherActivity;
import com.brisazo.professional.testing.AppHarness;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.ApiFailure;
import backend.api.DeviceApi;
import backend.store.Devices;
import backend.store.Professionals;
import brisazo.storage.AppPrefs;

/** The start: the device is registered, then the launcher routes by sign-in and document status. */
public class LauncherTest extends AppHarness {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reconnect() {
        System.setProperty("apiServer", backend.url());
        new DeviceApi().register(backend);
    }

    /** Points the app at a loopback port nobody listens on: each request fails with no connection. */
    private static void disconnect() throws IOException {
        // Port 0 gets a free port from the system. The socket closes when the try block ends, so
        // requests to that port then fail with no connection.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("apiServer", "http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    /** Tells the app (CONNECTIVITY_ACTION) that the phone's network is now up or down. */
    private void networkChanged(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow is given the new active network before the broadcast, so receivers that read
        // the network state see the new value.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void aNewDeviceIsRegisteredAndOpensLogin() {
        launchApp();

        assertTrue(settle(1500, 30000) instanceof LoginActivity);
        // The device id the launcher stored in AppPrefs must name a device the backend created,
        // and that device records the OS as Android.
        Devices.Device device = backend.store(Devices.class).get(AppPrefs.getInstance().getDeviceId(app));
        assertNotNull("the device id the backend gave is stored", device);
        assertEquals("Android", device.osName);
    }

    @Test
    public void signedInWithDocumentsVerifiedOpensTheDashboard() {
        signIn();

        launchApp();

        assertTrue(settle(1500, 30000) instanceof DashboardActivity);
    }

    @Test
    public void signedInWithDocumentsNotVerifiedOpensTheDocumentScreen() {
        Professionals.Professional professional = signIn();
        // Only the document status changes after signIn, so any difference in where the launcher
        // goes comes from that field.
        professional.documentVerificationStatus = 0;

        launchApp();

        Activity shown = settle(1500, 30000);
        assertTrue(String.valueOf(shown), shown instanceof DocumentActivity);
        assertTrue(shown.getIntent().getBooleanExtra("showVerifiedDialog", false));
        // The launcher copied the backend's status 0 into AppPrefs.
        assertEquals(0, AppPrefs.getInstance().getDocumentVerificationStatus(app));
    }

    @Test
    public void aFailedFirstRegistrationShowsTheErrorDialogWhichCloses() throws IOException {
        disconnect();

        Activity launcher = launchApp();

        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error_dialog_launcher_no_conn), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(launcher::isFinishing, 5000));
        // Registration never succeeded, so no device id was stored and the pref reads 0.
        assertEquals(0, AppPrefs.getInstance().getDeviceId(app));
    }

    @Test
    public void aFirstRegistrationTheServerRefusesShowsItsMessageInTheDialog() {
        backend.register("Add_device_info", call -> {
            // A failure the server reports is shown as it stands: its message becomes the dialog's
            // text.
            throw new ApiFailure(4, "Registrations are paused");
        });

        Activity launcher = launchApp();

        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Registrations are paused", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(launcher::isFinishing, 5000));
    }

    @Test
    public void withNoConnectionTheLauncherShowsTheOfflineTextAndRetriesWhenTheNetworkReturns() throws IOException {
        signIn();
        // A device id is stored before launch, so the failed request leads to the offline text and
        // a wait for the network. Without one, the first-registration error dialog would appear
        // instead.
        AppPrefs.getInstance().setDeviceId(app, backend.store(Devices.class).add().id);
        disconnect();

        LauncherActivity launcher = (LauncherActivity) launchApp();
        // The launcher registers a receiver for CONNECTIVITY_ACTION once it gives up on the
        // request. Broadcasts sent earlier would reach no one.
        assertTrue("the launcher waits for the network", idleUntil(() -> !shadowOf(app).getReceiversForIntent(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty(), 20000));

        networkChanged(false);
        // The condition is never true, so this only lets the looper run until the limit of 200.
        idleUntil(() -> false, 200);
        assertEquals(View.GONE, launcher.findViewById(R.id.imgAppLogo).getVisibility());
        assertTrue(launcher.findViewById(R.id.txtErrorMsg).isShown());
        assertEquals(app.getString(R.string.error_dialog_launcher_no_conn),
                ((android.widget.TextView) launcher.findViewById(R.id.txtErrorMsg)).getText().toString());
        assertFalse(launcher.isFinishing());

        // The server is restored before the network is reported up, so the retry the broadcast
        // starts reaches the backend and the launcher can open the dashboard.
        System.setProperty("apiServer", backend.url());
        networkChanged(true);
        assertTrue(settle(1500, 30000) instanceof DashboardActivity);
    }
}
