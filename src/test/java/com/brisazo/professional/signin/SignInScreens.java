/*
 * Shared base for the sign-in tests, on top of AppHarness and its backend. It creates activated
 * accounts in the backend with unique numbers and emails and with MD5 password hashes, and it
 * finds the backend session that matches the cookie and ids stored on the phone. It also wraps
 * typing, tapping, reading strings and waiting on the login screens. tap always idles the main
 * looper after the click, so work the click posted has run before the next step. waitFor gives
 * idleUntil a limit of 20000, and callers assert the boolean it returns.
 */
package com.brisazo.professional.signin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.Login.LoginActivity;
import com.brisazo.professional.testing.AppHarness;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;

import backend.store.Professionals;
import backend.store.Sessions;
import brisazo.storage.ServerStore;

/** What the sign-in tests share: accounts in the backend, and typing and tapping on the login screens. */
abstract class SignInScreens extends AppHarness {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** MD5 of the text as 32 upper-case hex digits: the password as the app sends it. */
    static String md5(String text) {
        try {
            // BigInteger(1, digest) treats the bytes as a positive number. The %032X format pads
            // it with leading zeros, so a digest whose first byte is 0x0A still gives 32 digits
            // starting with "0A".
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this exception is only rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A single static counter serves every test in the class, so a number is never handed out
     * twice while the class runs.
     */
    private static final AtomicInteger numbers = new AtomicInteger();

    /** A mobile number no account of this test class has (the backend lives as long as the class). */
    static String newMobileNumber() {
        // The counter is padded to eight digits after "98": the first call gives "9800000001", the
        // second "9800000002".
        return String.format("98%08d", numbers.incrementAndGet());
    }

    /** An activated professional's account in the backend, with a new mobile number, documents verified. */
    static Professionals.Professional account(String password) {
        // The returned object is the store's own entry. Tests change it afterwards, as with
        // activated or documentVerificationStatus, and read back the fields the backend changed.
        Professionals.Professional professional = backend.store(Professionals.class).add();
        professional.profile.mobileNumber = newMobileNumber();
        // Deriving the email from the new number makes the email unique too, so an account never
        // clashes with another account's email or number.
        professional.profile.email = professional.profile.mobileNumber + "@mail.example";
        professional.passwordHash = md5(password);
        professional.activated = true;
        professional.profile.firstName = "Asha";
        professional.profile.lastName = "Rao";
        professional.documentVerificationStatus = 1;
        return professional;
    }

    /** The backend session whose cookie and ids the phone holds, or null. */
    static Sessions.Session sessionOnPhone() {
        // The stored cookie is turned into the bare session value by removing the leading
        // Sessions.COOKIE name with its "=" and dropping every ";".
        String cookie = ServerStore.getInstance().getCookie(app()).replaceFirst("^" + Sessions.COOKIE + "=", "").replace(";", "");
        java.util.Map<String, String> ids = ServerStore.getInstance().getIds(app());
        // The backend looks the session up by the cookie and the stored id1, id2, id3 and srtoken
        // values, and check gives null when none matches.
        return backend.store(Sessions.class).check(cookie, ids.get("id1"), ids.get("id2"), ids.get("id3"), ids.get("srtoken"));
    }

    /** Starts the app on a new device and waits for the login screen. */
    LoginActivity startAtLogin() {
        launchApp();
        Activity shown = settle(1500, 30000);
        // The failure message is the activity actually shown, so a wrong screen is named in the
        // report.
        assertTrue(String.valueOf(shown), shown instanceof LoginActivity);
        return (LoginActivity) shown;
    }

    /** The fragment the login screen shows. */
    static Fragment shownFragment(Activity login) {
        // The login activity shows every step of signing in (login, register, OTP, reset) as a
        // fragment in this one container.
        return ((AppCompatActivity) login).getSupportFragmentManager().findFragmentById(R.id.frmlytLoginFragmentContainer);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the view, then runs what the tap posted (ButterKnife ignores a tap until its last one is done). */
    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tap(View view) {
        assertTrue(view.performClick());
        // Idling runs what the click posted, so the next tap or check sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the contact number and password on the login screen and taps "Log in". */
    static void logIn(Activity login, String mobileNumber, String password) {
        type(login, R.id.etxtLoginContact, mobileNumber);
        type(login, R.id.etxtLoginPassword, password);
        tap(login, R.id.btnLogin);
    }

    /** Whether the text is shown anywhere on the activity's screen (a field, an error, a snackbar). */
    static boolean shows(Activity activity, String text) {
        return visibleTexts(activity.getWindow().getDecorView()).contains(text);
    }

    static String string(int id, Object... args) {
        // The args fill the format placeholders of the string resource, as with the invalid-role
        // message that names the admin role.
        return app().getString(id, args);
    }

    static boolean waitFor(java.util.function.BooleanSupplier condition) {
        return idleUntil(condition, 20000);
    }
}
