/*
 * Drives the login screen. setupViews wires the registration, reset, submit and role-toggle
 * actions, isInputValid checks the phone and password, and makeLoginRequest posts them with a role
 * id. A successful reply fills ProfileStore and chains into checkDocumentVerificationStatus, whose
 * reply picks DashboardActivity or DocumentActivity and finishes the host activity; error codes
 * instead lead to the devices screen, a snackbar or the OTP screen. The static isRequestInProgress
 * flag, set by showProgress and cleared by hideProgress, blocks navigation, role switching and
 * resubmits while a request is out.
 */
package com.brisazo.professional.UI.Login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.Dashboard.DashboardActivity;
import com.brisazo.professional.UI.DevicesActivity;
import com.brisazo.professional.UI.Document.DocumentActivity;
import com.brisazo.professional.Utils.InputValidator;
import com.brisazo.professional.Utils.LoaderHelper;
import com.brisazo.professional.Utils.MD5Hash;
import com.brisazo.professional.Utils.SnackbarUtils;

import org.json.JSONObject;

import brisazo.model.ApiResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import android.support.v4.app.Fragment;
import brisazo.logging.AppLogger;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.storage.AppPrefs;
import brisazo.storage.ProfileStore;

public class LoginFragment extends Fragment {

    Unbinder unbinder;

    @BindView(R.id.txtLoginContactError)
    TextView txtContactError;

    @BindView(R.id.txtLoginPasswordError)
    TextView txtPasswordError;

    @BindView(R.id.etxtLoginContact)
    EditText etxtContact;

    @BindView(R.id.etxtLoginPassword)
    EditText etxtPassword;

    @BindView(R.id.btnLogin)
    Button btnLogin;

    @BindView(R.id.txtLoginRegister)
    TextView txtRegister;

    @BindView(R.id.txtLoginForgotPassword)
    TextView txtForgotPassword;

    @BindView(R.id.txtLoginAsAdmin)
    TextView txtAsAdmin;

    @BindView(R.id.progressLogin)
    ProgressBar progressLogin;

    // Context
    private Context context;

    // View
    private View rootView;

    // For determining whether the user is an admin or not
    private static boolean isAdminLogin = false;

    /**
     * Static, so it is shared by every LoginFragment instance and survives view recreation; only
     * hideProgress clears it.
     */
    private static boolean isRequestInProgress = false;

    /**
     * binds the views using ButterKnife
     */
    private void setupViews() {
        context = getActivity();
        // Fills the view fields before the listeners are attached; onCreateView binds a second
        // time to get the Unbinder.
        ButterKnife.bind(this, rootView);
        // Each new view shows the layout's "log in as admin" label, so the mode starts as professional with it.
        isAdminLogin = false;

        // Registration and password reset are pushed with a back stack entry, so back returns to
        // this screen. Both taps are ignored while a request is pending.
        txtRegister.setOnClickListener(view -> {
            if (getActivity() != null) {
                if (!isRequestInProgress) {
                    ((LoginActivity) getActivity()).replaceFragment(new RegisterFragment(), true);
                }
            }
        });

        txtForgotPassword.setOnClickListener(view -> {
            if (getActivity() != null) {
                if (!isRequestInProgress) {
                    ((LoginActivity) getActivity()).replaceFragment(new ForgotPasswordFragment(), true);
                }
            }
        });

        btnLogin.setOnClickListener(view -> {
            if (!isRequestInProgress) {
                if (isInputValid()) {
                    makeLoginRequest();
                }
            }
        });

        // The keyboard is hidden on every tap, but the role flips only when no request is pending.
        // The label then names the other role; for example, after switching to admin it offers the
        // professional login.
        txtAsAdmin.setOnClickListener(view -> {
            LoaderHelper.hideKeyboard(getActivity());
            if (!isRequestInProgress) {
                isAdminLogin = !isAdminLogin;

                if (isAdminLogin) {
                    txtAsAdmin.setText(R.string.login_as_professional);
                } else {
                    txtAsAdmin.setText(R.string.login_as_admin);
                }
            }
        });
    }

    /**
     * checks if input provided by the user is valid or not
     */
    private boolean isInputValid() {
        // Contact and password are both checked on every call, so both error labels update
        // together. The result is true only when the password passes and isContactValid was left
        // true.
        boolean isInputValid = false;
        boolean isContactValid = true;

        if (TextUtils.isEmpty(etxtContact.getText().toString().trim())) {
            InputValidator.showTextError(context, etxtContact, getString(R.string.general_contact_empty), txtContactError);
            isContactValid = false;
        } else if (!(TextUtils.getTrimmedLength(etxtContact.getText().toString()) == 10)) {
            InputValidator.showTextError(context, etxtContact, getString(R.string.general_contact_length_invalid), txtContactError);
            isContactValid = false;
        } else if (!InputValidator.isValidPhone(etxtContact.getText().toString().trim())) {
            InputValidator.showTextError(context, etxtContact, getString(R.string.general_contact_invalid), txtContactError);
            isContactValid = false;
        } else {
            txtContactError.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(etxtPassword.getText().toString().trim())) {
            InputValidator.showTextError(context, etxtPassword, getString(R.string.login_password_empty), txtPasswordError);
        } else if (etxtPassword.getText().toString().length() < 6) {
            InputValidator.showTextError(context, etxtPassword, getString(R.string.profile_error_password_length), txtPasswordError);
        } else {
            txtPasswordError.setVisibility(View.GONE);
            isInputValid = isContactValid;
        }


        return isInputValid;
    }

    /**
     * calls api for validating the user and proceed accordingly
     */
    private void makeLoginRequest() {
        Response.Listener<JSONObject> responseListener = response -> {
            // a reply that comes after the view is gone has nothing left to update
            if (getView() == null) return;

            ApiResponse<JsonElement> apiResponse = ApplicationController.gson.fromJson(
                    response.toString(),
                    new TypeToken<ApiResponse<JsonElement>>() {
                    }.getType());

            // On success the session is marked logged in before the profile is stored. The data
            // must be a JSON object holding every key read below with a non-null value the getter
            // can convert, since each is read with get(...).getAsX and cast to JsonObject.
            if (apiResponse.getError() == null) {
                AppPrefs.getInstance().setLoggedIn(context, true);

                ProfileStore profileStore = ProfileStore.getInstance();
                profileStore.setId(context, ((JsonObject) apiResponse.getData()).get("id").getAsLong());
                profileStore.setTitle(context, ((JsonObject) apiResponse.getData()).get("title").getAsString());
                profileStore.setFirstName(context, ((JsonObject) apiResponse.getData()).get("firstName").getAsString());
                profileStore.setMiddleName(context, ((JsonObject) apiResponse.getData()).get("middleName").getAsString());
                profileStore.setLastName(context, ((JsonObject) apiResponse.getData()).get("lastName").getAsString());
                // assignedServices and subServices are stored as JSON text (an object and an array
                // respectively), unlike the scalar fields around them.
                profileStore.setAssignedServices(context, ((JsonObject) apiResponse.getData()).get("assignedServices").getAsJsonObject().toString());
                profileStore.setSubServices(context, ((JsonObject) apiResponse.getData()).get("subServices").getAsJsonArray().toString());
                profileStore.setEmail(context, ((JsonObject) apiResponse.getData()).get("email").getAsString());
                profileStore.setMobileNumber(context, ((JsonObject) apiResponse.getData()).get("mobileNumber").getAsString());
                profileStore.setDateOfBirth(context, ((JsonObject) apiResponse.getData()).get("Date_of_birth").getAsString());
                profileStore.setHomeAddress(context, ((JsonObject) apiResponse.getData()).get("homeAddress").getAsString());
                profileStore.setWorkAddress(context, ((JsonObject) apiResponse.getData()).get("workAddress").getAsString());
                profileStore.setWorkPhone(context, ((JsonObject) apiResponse.getData()).get("workPhone").getAsString());
                profileStore.setWorkEmail(context, ((JsonObject) apiResponse.getData()).get("workEmail").getAsString());
                profileStore.setQualification(context, ((JsonObject) apiResponse.getData()).get("qualification").getAsString());
                profileStore.setSpecialization(context, ((JsonObject) apiResponse.getData()).get("specialization").getAsString());
                profileStore.setSkills(context, ((JsonObject) apiResponse.getData()).get("skills").getAsString());
                profileStore.setWorkExperience(context, ((JsonObject) apiResponse.getData()).get("workExpereince").getAsFloat());
                profileStore.setHospital(context, ((JsonObject) apiResponse.getData()).get("hospital").getAsString());
                profileStore.setDesignation(context, ((JsonObject) apiResponse.getData()).get("designation").getAsString());
                profileStore.setPan(context, ((JsonObject) apiResponse.getData()).get("pan").getAsString());
                profileStore.setAboutMe(context, ((JsonObject) apiResponse.getData()).get("aboutMe").getAsString());
                profileStore.setRatings(context, ((JsonObject) apiResponse.getData()).get("ratings").getAsFloat());
                profileStore.setNumberOfReviews(context, ((JsonObject) apiResponse.getData()).get("numberOFReviews").getAsInt());
                profileStore.setProfilePictureUrl(context, ((JsonObject) apiResponse.getData()).get("profilePictureUrl").getAsString());

                // A successful login does not leave this screen by itself; the follow-up status
                // request decides where to go.
                checkDocumentVerificationStatus();
            } else {

                // Error codes route differently. Code 1 opens DevicesActivity and finishes this
                // activity, code 2 reports a role mismatch, code 3 opens the OTP screen, and any
                // other code shows the server's message.
                if (apiResponse.getError().getCode() == 1) {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LoginFragment", "makeRequestForLogin", "Device limit reached");

                    startActivity(new Intent(context, DevicesActivity.class));
                    getActivity().finish();

                } else if (apiResponse.getError().getCode() == 2) {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LoginFragment", "makeRequestForLogin", "Invalid Role" + isAdminLogin);
                    // The role named in the message is the one the user picked, so a professional
                    // login rejected with code 2 reads as invalid for the professional role.
                    if (isAdminLogin) {
                        SnackbarUtils.showSnackbar(context, rootView, getString(R.string.login_error_invalid_role, getString(R.string.admin)));
                    } else {
                        SnackbarUtils.showSnackbar(context, rootView, getString(R.string.login_error_invalid_role, getString(R.string.professional)));
                    }
                } else if (apiResponse.getError().getCode() == 3) {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LoginFragment", "makeRequestForLogin", "Account is not activated");
                    openOtpFragment();
                } else {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LoginFragment", "makeRequestForLogin", apiResponse.getError().toString());
                    SnackbarUtils.showSnackbar(context, rootView, apiResponse.getError().getMessage());
                }
            }

            // Reached after every branch above. hideProgress touches progressLogin, which unbind
            // sets to null, so the early view check at the top matters here too.
            hideProgress();
        };

        Response.ErrorListener errorListener = error -> {
            if (getView() == null) return;
            // Progress is cleared before the message is chosen, so both branches leave the form
            // usable again.
            hideProgress();

            // networkResponse is null when no HTTP reply arrived, for example on a timeout, so
            // only a real 401 status shows the auth message; other failures go to the shared
            // handler.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                SnackbarUtils.showSnackbar(context, rootView, getString(R.string.login_auth_error));
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LoginFragment", "makeRequestForLogin", "API Error");

                VolleyErrorHandler.getVolleyErrorMessage(context, error);
            }
        };

        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("mobileNumber", etxtContact.getText().toString().trim());
        // The password is not sent as typed: the trimmed text goes through MD5Hash.computeMD5, and
        // that result is what gets sent.
        requestParams.addProperty("password", MD5Hash.computeMD5(etxtPassword.getText().toString().trim()));
        requestParams.addProperty("deviceId", AppPrefs.getInstance().getDeviceId(context));

        if (isAdminLogin) {
            AppLogger.getInstance().log(AppLogger.LogLevel.Info, "LoginFragment", "makeRequestForLogin", "Login as Admin");
            requestParams.addProperty("roleId", 2);
        } else {
            AppLogger.getInstance().log(AppLogger.LogLevel.Info, "LoginFragment", "makeRequestForLogin", "Login as Professional");
            requestParams.addProperty("roleId", 1);
        }

        // The flag is set before sending, so taps during the request are ignored.
        showProgress();
        AppLogger.getInstance().log(AppLogger.LogLevel.Info, "LoginFragment", "makeRequestForLogin", "Call to API for login");
        VolleyRequests.getInstance().sendJsonRequestCapturingCookies(Request.Method.POST, "https://backend.example/API/Professional_login.php", requestParams.toString(), responseListener, errorListener);
    }

    /**
     * opens otp fragment (for confirmation of account)
     */
    private void openOtpFragment() {
        OTPFragment otpFragment = new OTPFragment();
        Bundle bundle = new Bundle();
        // Unlike the reset path, the number comes from the field's current text and
        // isForRegistration is true. The OTP screen is pushed with a back stack entry, so back
        // returns here.
        bundle.putString("mobileNumber", etxtContact.getText().toString().trim());
        bundle.putBoolean("isForRegistration", true);
        otpFragment.setArguments(bundle);

        ((LoginActivity) getActivity()).replaceFragment(otpFragment, true);
    }

    /**
     * displays progress while the request is being executed
     */
    private void showProgress() {
        isRequestInProgress = true;
        LoaderHelper.hideKeyboard(getActivity());
        progressLogin.setVisibility(View.VISIBLE);
    }

    /**
     * hides the progress
     */
    private void hideProgress() {
        isRequestInProgress = false;
        progressLogin.setVisibility(View.GONE);
    }

    /**
     * calls api for the document verification status and opens the matching screen
     */
    public void checkDocumentVerificationStatus() {
        Response.Listener<JSONObject> responseListener = response -> {
            if (getView() == null) return;

            ApiResponse<JsonObject> apiResponse = ApplicationController.gson.fromJson(
                    response.toString(),
                    new TypeToken<ApiResponse<JsonObject>>() {
                    }.getType());

            if (apiResponse.getError() == null) {
                // All three keys must be present in the data object with values their typed
                // getters accept.
                int verificationStatus = apiResponse.getData().get("documentVerificationStatus").getAsInt();
                boolean isLocationSet = apiResponse.getData().get("locationSubmitted").getAsBoolean();
                boolean isBankDetailsSubmitted = apiResponse.getData().get("bankDetailsStatus").getAsBoolean();

                AppPrefs appPrefs = AppPrefs.getInstance();
                // Read before the new status is saved below; reversing these steps would make the
                // previous value always equal the new one.
                int previousVerificationStatus = appPrefs.getDocumentVerificationStatus(context);

                appPrefs.setDocumentVerificationStatus(context, verificationStatus);
                appPrefs.setLocationSubmitted(context, isLocationSet);
                appPrefs.setBankDetailsSubmitted(context, isBankDetailsSubmitted);

                // Only a stored status of 1 whose previous status was 0 or 1 opens
                // DashboardActivity. Previous 2 with new 1, or any new status other than 1, opens
                // DocumentActivity with showVerifiedDialog set, and every branch finishes the host
                // activity.
                if (appPrefs.getDocumentVerificationStatus(context) == 1) {
                    if (previousVerificationStatus == 1 ||
                            previousVerificationStatus == 0) {
                        startActivity(new Intent(context, DashboardActivity.class));
                        getActivity().finish();
                    } else {
                        Intent documentIntent = new Intent(context, DocumentActivity.class);
                        documentIntent.putExtra("showVerifiedDialog", true);
                        startActivity(documentIntent);
                        getActivity().finish();
                    }
                } else {
                    Intent documentIntent = new Intent(context, DocumentActivity.class);
                    documentIntent.putExtra("showVerifiedDialog", true);
                    startActivity(documentIntent);
                    getActivity().finish();
                }
            } else {
                // A server-side error is only logged. The user stays on this screen, with the
                // profile already stored and logged-in already set.
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LoginFragment", "makeRequestForStatusOfDocumentVerification", "API - Server returned Error - " + apiResponse.getError().toString());
            }

            hideProgress();
        };

        Response.ErrorListener errorListener = error -> {
            if (getView() == null) return;
            VolleyErrorHandler.getErrorCode(error);

            if (error != null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LoginFragment", "makeRequestForStatusOfDocumentVerification", "error Response" + error.getMessage(), null);
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LoginFragment", "makeRequestForStatusOfDocumentVerification", "error Response - unknown", null);
            }

            // The shared handler produces the user-facing message; progress is then cleared so the
            // form can be used again.
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
            hideProgress();
        };

        // Called from the login reply, so progress is shown again for this second request. The
        // body is null and goes through sendJsonRequest rather than
        // sendJsonRequestCapturingCookies.
        showProgress();
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://backend.example/API/Document_verification_status.php", null, responseListener, errorListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.login_fragment, container, false);
        setupViews();
        // This second bind supplies the Unbinder released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, which is why every reply listener checks getView()
        // before touching views.
        unbinder.unbind();
    }
}
