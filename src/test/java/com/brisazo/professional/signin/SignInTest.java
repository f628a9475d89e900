/*
 * Tests logging in and out against the test backend. The cases are a successful login that stores
 * the profile and session, refused input, the admin toggle, the device limit with its list of
 * devices, logout from Settings, and an unauthorised answer. Most tests create a backend account
 * with account(), open the login screen and log in there. Then they check which activity settle
 * reports and what the phone's stores and the backend hold. The logout tests start from the
 * harness's signIn and relaunch the app so that it opens signed in.
 */
package com.brisazo.professional.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.Dashboard.DashboardActivity;
import com.brisazo.professional.UI.DevicesActivity;
import com.brisazo.professional.UI.Login.LoginActivity;
import com.brisazo.professional.UI.SettingsActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.store.AccountDevices;
import backend.store.Catalogue;
import backend.store.Devices;
import backend.store.Professionals;
import backend.store.Sessions;
import brisazo.storage.AppPrefs;
import brisazo.storage.ProfileStore;
import brisazo.storage.ServerStore;

/** Log in (and its admin toggle), the device limit, and log out. */
public class SignInTest extends SignInScreens {

    @Test
    public void logInStoresTheProfileAndTheSessionAndOpensTheDashboard() {
        // The service and sub-service are added here and linked to the account, so the login
        // answer carries ids the app can turn into names.
        Catalogue catalogue = backend.store(Catalogue.class);
        Catalogue.Entry nursing = catalogue.addService("Nursing");
        Catalogue.Entry woundCare = catalogue.addSubService(nursing.id, "Wound care");
        Professionals.Professional professional = account("secret1");
        professional.profile.serviceId = nursing.id;
        professional.profile.subServiceIds.add(woundCare.id);

        LoginActivity login = startAtLogin();
        logIn(login, professional.profile.mobileNumber, "secret1");

        assertTrue(settle(1500, 30000) instanceof DashboardActivity);
        assertTrue(AppPrefs.getInstance().isLoggedIn(app()));
        assertEquals(professional.id, ProfileStore.getInstance().getId(app()));
        assertEquals("Asha", ProfileStore.getInstance().getFirstName(app()));
        assertEquals("Nursing", ProfileStore.getInstance().getServiceName(app()));
        // The profile keeps the sub-service names as text, here the single name "Wound care".
        assertEquals("Wound care", ProfileStore.getInstance().getSubServiceNames(app()));
        Sessions.Session session = sessionOnPhone();
        assertNotNull("the phone holds the session the backend handed out", session);
        assertEquals(professional.id, session.professionalId);
        // Logging in links this phone's device id, and only it, to the account.
        assertEquals(Collections.singletonList(AppPrefs.getInstance().getDeviceId(app())),
                backend.store(AccountDevices.class).of(professional.id));
    }

    @Test
    public void logInRefusesEmptyFieldsAndAWrongPassword() {
        Professionals.Professional professional = account("secret1");
        LoginActivity login = startAtLogin();

        // The count is read before the empty login, so any request that login sends would show up
        // as a difference.
        long requests = backend.requestCount();
        logIn(login, "", "");
        assertEquals(string(R.string.general_contact_empty), ((TextView) login.findViewById(R.id.txtLoginContactError)).getText().toString());
        assertEquals(string(R.string.login_password_empty), ((TextView) login.findViewById(R.id.txtLoginPasswordError)).getText().toString());
        // Settling first gives a stray request time to go out before the count is compared.
        settle(500, 5000);
        assertEquals("nothing is sent", requests, backend.requestCount());

        logIn(login, professional.profile.mobileNumber, "secret2");
        assertTrue(waitFor(() -> shows(login, string(R.string.login_auth_error))));
        // A wrong password keeps the login screen and signs nothing in.
        assertTrue(settle(1000, 10000) instanceof LoginActivity);
        assertFalse(AppPrefs.getInstance().isLoggedIn(app()));
    }

    @Test
    public void theAdminToggleSendsTheAdminRoleAndResetsWithItsLabel() {
        Professionals.Professional professional = account("secret1");
        LoginActivity login = startAtLogin();
        TextView toggle = login.findViewById(R.id.txtLoginAsAdmin);

        tap(toggle);
        // After a tap, the toggle offers going back to the professional role, so the login that
        // follows asks for the admin role.
        assertEquals(string(R.string.login_as_professional), toggle.getText().toString());
        logIn(login, professional.profile.mobileNumber, "secret1");
        // The role refused in the message is filled with the admin string's text.
        assertTrue("a professional's account refuses the admin role",
                waitFor(() -> shows(login, string(R.string.login_error_invalid_role, string(R.string.admin)))));

        // The login screen shown again (here after a look at the register screen) offers the
        // admin toggle afresh, and logs in as what it offers.
        tap(login, R.id.txtLoginRegister);
        settle(1000, 10000);
        tap(login, R.id.txtRegisterBackToLogin);
        settle(1000, 10000);
        toggle = login.findViewById(R.id.txtLoginAsAdmin);
        // Coming back from the register screen shows the login fragment with its toggle offering
        // admin again, so the next login sends the professional role.
        assertEquals(string(R.string.login_as_admin), toggle.getText().toString());
        logIn(login, professional.profile.mobileNumber, "secret1");
        assertTrue(settle(1500, 30000) instanceof DashboardActivity);
    }

    @Test
    public void atTheDeviceLimitTheAccountsDevicesAreListedAndOneIsRemoved() {
        Professionals.Professional professional = account("secret1");
        Devices devices = backend.store(Devices.class);
        // Two devices are linked to the account before login, which puts it at the device limit.
        for (String model : Arrays.asList("Pixel 3", "Galaxy S9")) {
            Devices.Device device = devices.add();
            device.modelName = model;
            device.currentTimestamp = "2024-03-01 09:30:00";
            device.modified = "2024-03-02 10:00:00";
            backend.store(AccountDevices.class).of(professional.id).add(device.id);
        }
        LoginActivity login = startAtLogin();

        logIn(login, professional.profile.mobileNumber, "secret1");
        Activity shown = settle(1500, 30000);
        assertTrue(String.valueOf(shown), shown instanceof DevicesActivity);
        // At the limit, login opens the devices screen and does not sign in.
        assertFalse(AppPrefs.getInstance().isLoggedIn(app()));
        RecyclerView list = shown.findViewById(R.id.recyclerDevices);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        // The row shows currentTimestamp turned from its year-first form into the day, the month's
        // three-letter name, a two-digit year and the unchanged time. The modified value is not
        // the one shown.
        assertTrue(waitFor(() -> shows(shown, "Pixel 3") && shows(shown, "Galaxy S9") && shows(shown, "01-Mar-24 09:30:00")));

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        String removed = ((TextView) first.itemView.findViewById(R.id.txtDeviceName)).getText().toString();
        tap(first.itemView.findViewById(R.id.btnRemove));
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1 && !shows(shown, removed)));
        // Removing a row also unlinks that device in the backend, which leaves one device for the
        // account.
        assertEquals(1, backend.store(AccountDevices.class).of(professional.id).size());

        tap(shown, R.id.txtDevicesBackToLogin);
        LoginActivity again = (LoginActivity) settle(1500, 30000);
        logIn(again, professional.profile.mobileNumber, "secret1");
        assertTrue(settle(1500, 30000) instanceof DashboardActivity);
        // With one slot free, the same login now opens the dashboard and links this phone's device
        // id.
        assertTrue(backend.store(AccountDevices.class).of(professional.id).contains(AppPrefs.getInstance().getDeviceId(app())));
    }

    @Test
    public void logOutInSettingsEndsTheSessionAndClearsThePhone() {
        signIn();
        // The session is read before logging out, because logout clears the cookie and ids it is
        // found by.
        Sessions.Session session = sessionOnPhone();
        launchApp();
        Activity dashboard = settle(1500, 30000);
        assertTrue(String.valueOf(dashboard), dashboard instanceof DashboardActivity);

        NavigationView drawer = dashboard.findViewById(R.id.navDashboard);
        // The drawer's Settings item is run through its menu action, not by a tap on a drawer
        // view.
        drawer.getMenu().performIdentifierAction(R.id.drawerSettings, 0);
        Activity settings = settle(1000, 10000);
        assertTrue(String.valueOf(settings), settings instanceof SettingsActivity);
        tap(settings, R.id.txtSettingsLogout);
        // Logout asks for confirmation first, so the dialog's positive button is tapped.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

        assertTrue(settle(1500, 30000) instanceof LoginActivity);
        assertFalse(AppPrefs.getInstance().isLoggedIn(app()));
        assertEquals(0, ProfileStore.getInstance().getId(app()));
        assertEquals("", ServerStore.getInstance().getCookie(app()));
        assertNull("Logout.php ended the session", backend.store(Sessions.class)
                .check(session.cookie, session.id1, session.id2, session.id3, session.srToken));
    }

    @Test
    public void anUnauthorisedAnswerLogsOut() {
        signIn();
        // The backend forgets the phone's session while the phone still holds its cookie, so the
        // app's next request is answered as unauthorised.
        backend.store(Sessions.class).drop(sessionOnPhone());

        launchApp();

        assertTrue(settle(1500, 30000) instanceof LoginActivity);
        // The unauthorised answer shows a toast, returns to login and clears the phone's login
        // flag, profile id and cookie.
        assertEquals(string(R.string.volleyError_auth_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(AppPrefs.getInstance().isLoggedIn(app()));
        assertEquals(0, ProfileStore.getInstance().getId(app()));
        assertEquals("", ServerStore.getInstance().getCookie(app()));
    }
}
