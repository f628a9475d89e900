/*
 * Robolectric tests drive the login activity's register, OTP, forgot-password and reset-password
 * fragments, then check what the backend's Professionals and Otps stores hold and what the phone
 * keeps in AppPrefs and ServerStore. The catalogue is seeded once for the class, and its entries'
 * ids are compared with what registration stores. Each test chains helpers in a fixed order:
 * openRegister shows the form with its services loaded, and fillForm picks Nursing, which loads
 * the sub-services. Only then can openSubServices, toggleRow or the register tap work. Answers and
 * fragment changes finish on later looper turns, so every step that waits on the backend is
 * wrapped in waitFor or settle before its assertions.
 */
package com.brisazo.professional.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.Login.LoginActivity;
import com.brisazo.professional.UI.Login.LoginFragment;
import com.brisazo.professional.UI.Login.OTPFragment;
import com.brisazo.professional.UI.Login.RegisterFragment;
import com.brisazo.professional.UI.Login.ResetPasswordFragment;
import com.brisazo.professional.WebActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.store.Catalogue;
import backend.store.Otps;
import backend.store.Professionals;
import brisazo.storage.AppPrefs;
import brisazo.storage.ServerStore;

/** Register, verify and resend the OTP, forgot and reset password. */
public class RegisterTest extends SignInScreens {

    private static Catalogue.Entry nursing;
    private static Catalogue.Entry woundCare;
    private static Catalogue.Entry elderCare;

    @BeforeClass
    public static void seedCatalogue() {
        // Two services are added, so the register spinner lists more than Nursing. openRegister
        // waits for three items, and fillForm asserts that position 1 is Nursing. Only Nursing
        // gets sub-services, which is why the sub-service dialog waits for exactly two rows.
        Catalogue catalogue = backend.store(Catalogue.class);
        catalogue.addService("Physiotherapy");
        nursing = catalogue.addService("Nursing");
        woundCare = catalogue.addSubService(nursing.id, "Wound care");
        elderCare = catalogue.addSubService(nursing.id, "Elder care");
    }

    /** Opens the register screen from the login screen, its service list loaded. */
    private LoginActivity openRegister() {
        LoginActivity login = startAtLogin();
        tap(login, R.id.txtLoginRegister);
        // The register fragment is inflated after the tap and its services arrive from the backend
        // later, so the condition needs both a non-null spinner and the full count. A null check
        // alone would let fillForm select from an empty list.
        assertTrue(waitFor(() -> login.findViewById(R.id.spnRegisterServices) != null
                && ((Spinner) login.findViewById(R.id.spnRegisterServices)).getCount() == 3));
        return login;
    }

    /** Fills the register form with valid values, picking Nursing (whose sub-services then load). */
    private void fillForm(LoginActivity login, String mobileNumber, String email) {
        ((Spinner) login.findViewById(R.id.spnRegisterTitle)).setSelection(0);
        // Every field gets a value that passes the form's checks, so the tests can reach the
        // backend with the register tap. The tests then change one field to get one answer.
        type(login, R.id.etxtRegisterFirstName, "Meera");
        type(login, R.id.etxtRegisterLastName, "Iyer");
        type(login, R.id.etxtRegisterContact, mobileNumber);
        type(login, R.id.etxtRegisterEmail, email);
        type(login, R.id.etxtRegisterReference1, "Ravi");
        type(login, R.id.etxtRegisterRef1ContactNumber, "9123456780");
        type(login, R.id.etxtRegisterPassword, "secret1");
        type(login, R.id.etxtRegisterConfirmPassword, "secret1");
        ((CheckBox) login.findViewById(R.id.checkAgreeTerms)).setChecked(true);
        Spinner services = login.findViewById(R.id.spnRegisterServices);
        services.setSelection(1);
        assertEquals("Nursing", services.getSelectedItem().toString());
        // The sub-service view gets its click listener only once Nursing's sub-services have
        // loaded, so the condition polls for that listener. Without it, a later tap on the view
        // could fail.
        assertTrue("the sub-services are loaded", waitFor(() -> login.findViewById(R.id.spnRegisterSubservices).hasOnClickListeners()));
        settle(1000, 10000);
    }

    /** The multi-select dialog of the sub-services, opened by a tap. */
    private AlertDialog openSubServices(LoginActivity login) {
        tap(login, R.id.spnRegisterSubservices);
        // The tap opens the dialog at once, but its rows are bound later, so the caller gets the
        // dialog only after its RecyclerView shows both rows.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(waitFor(() -> recycler(dialog.getWindow().getDecorView()).getChildCount() == 2));
        return dialog;
    }

    /**
     * Searches the view tree depth-first and returns the first RecyclerView it meets, or null if
     * the tree has none.
     */
    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void toggleRow(AlertDialog dialog, int position) {
        // The row is the view holder bound at that adapter position, so a row that is not laid out
        // yields null and the tap fails. Position 0 and position 1 are Nursing's two rows.
        tap(recycler(dialog.getWindow().getDecorView()).findViewHolderForAdapterPosition(position).itemView);
    }

    /** Types the OTP and taps "Verify". */
    private static void verify(LoginActivity login, String otp) {
        type(login, R.id.etxtOTP, otp);
        tap(login, R.id.btnOTPVerify);
    }

    @Test
    public void registeringAndVerifyingTheOtpEndsLoggedOutAtLogin() {
        LoginActivity login = openRegister();

        // The terms and privacy links open their pages.
        TextView terms = login.findViewById(R.id.txtAgreeTerms);
        // The terms text carries two clickable spans. The loop expects the first to open
        // WebActivity with urlIdentifier 1 and the second with 2. The default of 0 makes a missing
        // extra fail the check.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(terms);
            // Each call takes the next started intent off the queue, so every iteration reads the
            // intent that its own click started.
            Intent page = shadowOf(login).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(i + 1, page.getIntExtra("urlIdentifier", 0));
        }

        String mobileNumber = newMobileNumber();
        fillForm(login, mobileNumber, "meera@mail.example");
        tap(login, R.id.btnRegister);
        assertTrue(waitFor(() -> shownFragment(login) instanceof OTPFragment));

        Professionals.Professional account = backend.store(Professionals.class).withMobileNumber(mobileNumber);
        // Only the MD5 of the password is stored, matching what the app sends (see md5).
        assertEquals(md5("secret1"), account.passwordHash);
        assertEquals(nursing.id, account.profile.serviceId);
        // fillForm never opens the sub-service dialog, yet both of Nursing's sub-services are
        // stored, in this order, so the form starts with all of them picked.
        assertEquals(Arrays.asList(woundCare.id, elderCare.id), account.profile.subServiceIds);
        assertEquals("Ravi", account.ref1);
        // Registration leaves the account inactive until the OTP is verified.
        assertFalse(account.activated);

        // The code is read from the OTP the backend sent to this number, so the test passes
        // whatever code was generated.
        verify(login, backend.store(Otps.class).sentTo(mobileNumber).code);
        assertTrue(settle(1500, 30000) instanceof LoginActivity);
        assertTrue(account.activated);
        // Verifying a registration returns to the login screen without signing in: the prefs say
        // logged out and the stored cookie is empty.
        assertFalse(AppPrefs.getInstance().isLoggedIn(app()));
        assertEquals("", ServerStore.getInstance().getCookie(app()));
    }

    @Test
    public void registrationRefusesATakenEmailAndATakenNumber() {
        Professionals.Professional existing = account("secret1");
        LoginActivity login = openRegister();

        // A fresh number with a taken email tests the email check alone. The next step swaps the
        // two fields so that only the number is taken.
        fillForm(login, newMobileNumber(), existing.profile.email);
        tap(login, R.id.btnRegister);
        assertTrue(waitFor(() -> shows(login, string(R.string.profile_error_api_existing_email))));

        type(login, R.id.etxtRegisterContact, existing.profile.mobileNumber);
        type(login, R.id.etxtRegisterEmail, "meera.iyer@mail.example");
        tap(login, R.id.btnRegister);
        assertTrue(waitFor(() -> shows(login, string(R.string.profile_error_api_existing_contact))));
        assertTrue(shownFragment(login) instanceof RegisterFragment);
        // Neither refusal creates an account, so no account exists under the second email.
        assertNull(backend.store(Professionals.class).withEmail("meera.iyer@mail.example"));
    }

    @Test
    public void subServiceTogglesThatWereCancelledAreNotSent() {
        LoginActivity login = openRegister();
        String mobileNumber = newMobileNumber();
        fillForm(login, mobileNumber, mobileNumber + "@reg.example");
        TextView subServices = login.findViewById(R.id.spnRegisterSubservices);

        AlertDialog dialog = openSubServices(login);
        // Both rows start picked, so unpicking row 1 and confirming leaves only Wound care.
        toggleRow(dialog, 1);
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Wound care", subServices.getText().toString());

        dialog = openSubServices(login);
        toggleRow(dialog, 0);
        // Cancel must throw away this toggle of row 0. If it were kept, Wound care would be
        // unpicked and the later checks would fail.
        tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));

        // Back drops them too: the list opened again and confirmed holds what was confirmed before.
        dialog = openSubServices(login);
        toggleRow(dialog, 0);
        dialog.onBackPressed();
        // Back only posts the dismissal, so the looper is idled before the dialog is opened again.
        shadowOf(Looper.getMainLooper()).idle();
        tap(openSubServices(login).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Wound care", subServices.getText().toString());

        tap(login, R.id.btnRegister);
        assertTrue(waitFor(() -> shownFragment(login) instanceof OTPFragment));
        // Registration sends only what was last confirmed: Wound care's id, with none of the
        // toggles that were cancelled or backed out.
        assertEquals(Collections.singletonList(woundCare.id),
                backend.store(Professionals.class).withMobileNumber(mobileNumber).profile.subServiceIds);
    }

    @Test
    public void anAccountNotActivatedIsSentToTheOtpWhichRefusesWrongCodesAndCanBeResent() {
        Professionals.Professional account = account("secret1");
        // The account is turned back to inactive after account() has activated it, so a correct
        // login goes to the OTP screen and does not sign in.
        account.activated = false;
        LoginActivity login = startAtLogin();

        logIn(login, account.profile.mobileNumber, "secret1");
        assertTrue(waitFor(() -> shownFragment(login) instanceof OTPFragment));
        String first = backend.store(Otps.class).sentTo(account.profile.mobileNumber).code;

        // Tapping Verify with the field empty shows a local error, with no code sent to the
        // backend.
        tap(login, R.id.btnOTPVerify);
        assertEquals(string(R.string.otp_error_empty), ((TextView) login.findViewById(R.id.txtOTPError)).getText().toString());

        // Picks a code that surely differs from the one sent, so the backend must refuse it.
        verify(login, first.equals("123456") ? "654321" : "123456");
        assertTrue(waitFor(() -> shows(login, string(R.string.otp_error_invalid))));
        // A refused code clears the field.
        assertEquals("", ((TextView) login.findViewById(R.id.etxtOTP)).getText().toString());

        tap(login, R.id.txtOTPResend);
        assertTrue(waitFor(() -> shows(login, string(R.string.login_otp_resend_success))));
        Otps.Otp resent = backend.store(Otps.class).sentTo(account.profile.mobileNumber);
        assertEquals(Otps.REGISTRATION, resent.purpose);
        // A resend creates a new registration OTP with a different code. The verify below uses
        // that resent code.
        assertNotEquals(first, resent.code);

        verify(login, resent.code);
        assertTrue(settle(1500, 30000) instanceof LoginActivity);
        assertTrue(account.activated);
    }

    @Test
    public void forgotPasswordSendsAnOtpAndResetsThePassword() {
        Professionals.Professional account = account("secret1");
        LoginActivity login = startAtLogin();
        tap(login, R.id.txtLoginForgotPassword);
        settle(500, 5000);

        // Back at login before the answer comes: the answer finds no reset screen to update.
        type(login, R.id.etxtForgotPasswordContact, account.profile.mobileNumber);
        // performClick alone does not idle the looper, unlike tap, so the request is still
        // unanswered when back is pressed.
        assertTrue(login.findViewById(R.id.btnForgotPassword).performClick());
        login.onBackPressed();
        assertTrue(waitFor(this::answered));
        // The answer came in after back was pressed, and the login fragment is still shown.
        assertTrue(shownFragment(login) instanceof LoginFragment);
        tap(login, R.id.txtLoginForgotPassword);
        settle(500, 5000);

        // A number no account has gets the contact-does-not-exist message and stays on the
        // forgot-password screen.
        type(login, R.id.etxtForgotPasswordContact, newMobileNumber());
        tap(login, R.id.btnForgotPassword);
        assertTrue(waitFor(() -> shows(login, string(R.string.general_contact_not_exist))));

        type(login, R.id.etxtForgotPasswordContact, account.profile.mobileNumber);
        tap(login, R.id.btnForgotPassword);
        assertTrue(waitFor(() -> shownFragment(login) instanceof OTPFragment));
        Otps.Otp otp = backend.store(Otps.class).sentTo(account.profile.mobileNumber);
        // The OTP for a forgotten password is marked with its own purpose, not the registration
        // one.
        assertEquals(Otps.FORGOT_PASSWORD, otp.purpose);

        verify(login, otp.code);
        assertTrue(waitFor(() -> shownFragment(login) instanceof ResetPasswordFragment));
        type(login, R.id.etxtLoginResetPassPassword, "newpass1");
        type(login, R.id.etxtLoginResetPassConfirmPassword, "newpass1");
        tap(login, R.id.btnLoginResetPass);

        assertTrue(settle(1500, 30000) instanceof LoginActivity);
        // The new password replaces the old one as its MD5. After the reset the phone is logged
        // out and holds no cookie.
        assertEquals(md5("newpass1"), account.passwordHash);
        assertFalse(AppPrefs.getInstance().isLoggedIn(app()));
        assertEquals("", ServerStore.getInstance().getCookie(app()));
    }
}
