/*
 * Lets a user request a password reset by phone number. setupViews wires the two actions,
 * isContactValid gates the request, and requestPasswordReset posts the trimmed number; on success
 * it hands that number to OTPFragment in reset mode. isRequestInProgress is set by showProgress
 * and cleared by hideProgress, and it blocks a second submit while one request is pending. Both
 * reply listeners return early once the view is gone.
 */
package com.brisazo.professional.UI.Login;

import android.content.Context;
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
import com.android.volley.VolleyError;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.Utils.InputValidator;
import com.brisazo.professional.Utils.LoaderHelper;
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

public class ForgotPasswordFragment extends Fragment {

    Unbinder unbinder;

    @BindView(R.id.txtForgotPasswordContactError)
    TextView txtContactError;

    @BindView(R.id.etxtForgotPasswordContact)
    EditText etxtContact;

    @BindView(R.id.btnForgotPassword)
    Button btnForgotPassword;

    @BindView(R.id.txtForgotPasswordBackToLogin)
    TextView txtBackToLogin;

    @BindView(R.id.progressForgotPassword)
    ProgressBar progressForgotPassword;

    // Context
    private Context context;

    // For logger
    private String TAG = ForgotPasswordFragment.class.getSimpleName();

    private boolean isRequestInProgress = false;
    private View rootView;
    /**
     * Holds the number that was actually sent, captured when the request starts, so the OTP screen
     * receives it even if the field changes before the reply.
     */
    private String contactNumber;

    /**
     * binds the views using ButterKnife
     */
    private void setupViews() {
        context = getActivity();
        // This bind only fills the view fields so the listeners below can be attached;
        // onCreateView binds again to obtain the Unbinder it later releases.
        ButterKnife.bind(this, rootView);

        txtBackToLogin.setOnClickListener(view -> {
            if (getActivity() != null) {
                // Delegates to the activity's back handling. LoginFragment adds this screen with a
                // back stack entry, so this returns to the login screen.
                getActivity().onBackPressed();
            }
        });

        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRequestInProgress) {
                    if (isContactValid()) {
                        requestPasswordReset();
                    }
                }
            }
        });
    }

    /**
     * checks if contact number by user is valid or not
     */
    private boolean isContactValid() {
        boolean isContactValid = false;

        // Checks run in order and stop at the first failure, each showing its own message under
        // the field: empty first, then isValidPhone, then a trimmed length below 10. For example,
        // a blank entry reports only the empty message.
        if (TextUtils.isEmpty(etxtContact.getText().toString().trim())) {
            InputValidator.showTextError(context, etxtContact, getString(R.string.general_contact_empty), txtContactError);
        } else if (!InputValidator.isValidPhone(etxtContact.getText().toString().trim())) {
            InputValidator.showTextError(context, etxtContact, getString(R.string.general_contact_invalid), txtContactError);
        } else if (TextUtils.getTrimmedLength(etxtContact.getText().toString()) < 10) {
            InputValidator.showTextError(context, etxtContact, getString(R.string.general_contact_length_invalid), txtContactError);
        } else {
            // Only the passing path hides the error label, so a previous message stays visible
            // until the input passes every check.
            txtContactError.setVisibility(View.GONE);
            isContactValid = true;
        }

        return isContactValid;
    }

    /**
     * call the api for password reset
     */
    private void requestPasswordReset() {
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // a reply that comes after the view is gone has nothing left to update
                if (getView() == null) return;
                ApiResponse<JsonElement> apiResponse = ApplicationController.gson.fromJson(
                        response.toString(),
                        new TypeToken<ApiResponse<JsonElement>>() {
                        }.getType());

                // A null error means success. Any other error is logged and shown; code 1 is
                // mapped to the local contact-not-exist string instead of the server's message.
                if (apiResponse.getError() == null) {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, TAG, "makeRequestForForgotPassword", "Suceess for API to register");
                    openOtpFragment();
                } else {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, TAG, "makeRequestForForgotPassword", apiResponse.getError().toString());

                    if (apiResponse.getError().getCode() == 1) {
                        SnackbarUtils.showSnackbar(context, rootView, getString(R.string.general_contact_not_exist));
                    } else {
                        SnackbarUtils.showSnackbar(context, rootView, apiResponse.getError().getMessage());
                    }
                }

                // Runs after both branches, so the submit button works again whether or not
                // navigation was started.
                hideProgress();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getView() == null) return;
                if (error != null) {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, TAG, "makeRequestForForgotPassword", "error Response" + error.getMessage(), null);
                } else {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, TAG, "makeRequestForForgotPassword", "error Response - unknown", null);
                }
                // Hands the error, which may be null, to the shared handler for display, then
                // re-enables submitting.
                VolleyErrorHandler.getVolleyErrorMessage(context, error);
                hideProgress();
            }
        };

        JsonObject requestParams = new JsonObject();
        // The body is a JSON object with the trimmed number under mobileNumber, sent as a string
        // through sendPlainJsonRequest.
        requestParams.addProperty("mobileNumber", etxtContact.getText().toString().trim());

        contactNumber = etxtContact.getText().toString().trim();

        // The flag is set before sending, so a quick second tap finds it already set and is
        // ignored.
        showProgress();
        VolleyRequests.getInstance().sendPlainJsonRequest(Request.Method.POST, "https://backend.example/API/Forgot_password.php", requestParams.toString(), responseListener, errorListener);
    }

    /**
     * opens Otp Fragment (for resetting the password)
     */
    private void openOtpFragment() {
        if (getActivity() != null) {
            // Re-validates the field as it is now. If the user emptied or changed it during the
            // request, the error is shown and nothing opens; when it passes, the number passed on
            // is still the one stored in contactNumber.
            if (isContactValid()) {
                // The OTP screen is shown with replaceFragment(..., false), which clears the back
                // stack first, so back from it does not return here. isForRegistration is false
                // here, unlike LoginFragment's unconfirmed-account path, which sets it true.
                OTPFragment otpFragment = new OTPFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isForRegistration", false);
                bundle.putString("mobileNumber", contactNumber);
                otpFragment.setArguments(bundle);

                ((LoginActivity) getActivity()).replaceFragment(otpFragment, false);
            }
        }
    }

    private void showProgress() {
        isRequestInProgress = true;
        LoaderHelper.hideKeyboard(getActivity());
        progressForgotPassword.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        isRequestInProgress = false;
        progressForgotPassword.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.login_fragment_forgot_password, container, false);
        setupViews();
        // The Unbinder kept here is the one released in onDestroyView; setupViews has already
        // bound the same views once.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. Once the view is destroyed getView() returns null, so the
        // reply listeners' early check keeps a late reply from touching these cleared fields.
        unbinder.unbind();
    }
}
