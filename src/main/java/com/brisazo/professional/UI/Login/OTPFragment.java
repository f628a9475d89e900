/*
 * Drives the one-time-code step of the login flow, using the mobile number and the
 * isForRegistration flag from the fragment arguments. A click on verify checks the entry and posts
 * the number and trimmed code. On success the registration flow goes to LogoutUtils.logout, and
 * otherwise LoginActivity swaps in ResetPasswordFragment. The resend link posts the number with an
 * otpFor value picked from the same flag. showProgress and hideProgress bracket every request, and
 * each callback first checks getView() so it never touches views after onDestroyView has unbound
 * them.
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
import butterknife.OnClick;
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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import android.support.v4.app.Fragment;
import brisazo.model.ApiResponse;
import brisazo.logging.AppLogger;
import brisazo.logging.AppLogger.LogLevel;
import brisazo.network.LogoutUtils;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;

public class OTPFragment extends Fragment {

    /**
     * Anchor view for every snackbar this fragment shows; set once in onCreateView.
     */
    private View rootView;

    /**
     * True from showProgress until hideProgress; onViewClicked reads it to refuse a second verify
     * while one is in flight.
     */
    private boolean isRequesting = false;

    /**
     * Kept so onDestroyView can null the bound views; the late-callback guards exist because of
     * that nulling.
     */
    Unbinder unbinder;

    /**
     * Activity taken at view creation and reused by the async callbacks for errors, snackbars and
     * logout.
     */
    private Context context;

    @BindView(R.id.txtOTPError)
    TextView txtOTPError;

    @BindView(R.id.etxtOTP)
    EditText etxtOTP;

    @BindView(R.id.btnOTPVerify)
    Button btnOTPVerify;

    @BindView(R.id.txtOTPResend)
    TextView txtOTPResend;

    @BindView(R.id.progressOTP)
    ProgressBar progressOTP;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.login_fragment_otp, container, false);
        // Captured before binding so the validation and callback code have a context from the
        // first click on.
        context = getActivity();
        ButterKnife.bind(this, rootView);
        // The Unbinder returned here is the one onDestroyView releases.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Returns true only for an entry of at least four characters, hiding the error text in that
     * case; e.g. "123" shows the length error and returns false, and an empty field shows the
     * empty error instead.
     */
    private boolean validateOtp() {
        if (TextUtils.isEmpty(etxtOTP.getText())) {
            InputValidator.showTextError(context, etxtOTP, getString(R.string.otp_error_empty), txtOTPError);
        } else if (etxtOTP.getText().length() < 4) {
            InputValidator.showTextError(context, etxtOTP, getString(R.string.otp_error_length), txtOTPError);
        } else {
            txtOTPError.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private void requestOtpVerification() {
        final Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // a reply that comes after the view is gone has nothing left to update
                if (getView() == null) return;
                // The shared Gson parses the reply into ApiResponse with an untyped JsonElement
                // payload, since only the error part is read.
                ApiResponse<JsonElement> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<JsonElement>>() {
                }.getType());
                if (apiResponse.getError() == null) {
                    // A missing flag counts as false, so an absent argument leads to the
                    // reset-password screen.
                    if (getArguments().getBoolean("isForRegistration", false)) {
                        LogoutUtils.logout(context);
                    } else {
                        ((LoginActivity) getActivity()).replaceFragment(new ResetPasswordFragment(), false);
                    }

                } else {
                    // A rejected code is cleared so the next attempt starts from an empty field.
                    etxtOTP.setText("");
                    AppLogger.getInstance().log(LogLevel.Error, "OTPFragment", "makeRequestForOTPVerification", apiResponse.getError().toString());
                    // Codes 1 and 2 map to local invalid and expired messages; any other code
                    // shows the server's own message text.
                    switch (apiResponse.getError().getCode()) {
                        case 1:
                            SnackbarUtils.showSnackbar(context, rootView, getString(R.string.otp_error_invalid));
                            break;
                        case 2:
                            SnackbarUtils.showSnackbar(context, rootView, getString(R.string.otp_error_expired));
                            break;
                        default:
                            SnackbarUtils.showSnackbar(context, rootView, apiResponse.getError().getMessage());
                            break;
                    }
                }
                // Runs after both the success and the error branch, so isRequesting drops and
                // verify can be pressed again.
                hideProgress();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // After onDestroyView the bound fields are null, so without this return
                // hideProgress and setText would throw on a late failure.
                if (getView() == null) return;
                if (error != null) {
                    AppLogger.getInstance().log(LogLevel.Error, "OTPFragment", "makeRequestForTypesOfServices", "error Response" + error.getMessage(), null);
                } else {
                    AppLogger.getInstance().log(LogLevel.Error, "OTPFragment", "makeRequestForTypesOfServices", "error Response - unknown", null);
                }
                // The error goes to VolleyErrorHandler with the captured context after logging,
                // null error included.
                VolleyErrorHandler.getVolleyErrorMessage(context, error);
                etxtOTP.setText("");
                hideProgress();
            }
        };
        JsonObject requestParams = new JsonObject();

        // The caller must supply "mobileNumber" in the arguments; the same key feeds the resend
        // request.
        requestParams.addProperty("mobileNumber", getArguments().getString("mobileNumber"));
        // Only the ends of the entry are trimmed before sending.
        requestParams.addProperty("OTP", etxtOTP.getText().toString().trim());

        // Set before sending so isRequesting already blocks a repeat click while the request is
        // queued.
        showProgress();
        // Sent through sendJsonRequestCapturingCookies, like resend, while the reset screen uses
        // plain sendJsonRequest.
        VolleyRequests.getInstance().sendJsonRequestCapturingCookies(Request.Method.POST,
                "https://service.example/API/Verify_OTP.php", requestParams.toString(), responseListener, errorListener);
    }

    /**
     * Asks for a new code for the same number; the reply is reported by snackbar only and leaves
     * the entry field alone.
     */
    private void requestOtpResend() {

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (getView() == null) return;
                ApiResponse<JsonElement> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<JsonElement>>() {
                }.getType());
                if (apiResponse.getError() == null) {
                    SnackbarUtils.showSnackbar(context, rootView, getString(R.string.login_otp_resend_success));
                } else {
                    AppLogger.getInstance().log(LogLevel.Error, "OTPFragment", "makeRequestForOTP", apiResponse.getError().toString());
                    switch (apiResponse.getError().getCode()) {
                        case 1:
                            // Error code 1 on resend is shown as the contact-not-found message;
                            // other codes show the server text.
                            SnackbarUtils.showSnackbar(context, rootView, getString(R.string.general_contact_not_exist));
                            break;
                        default:
                            SnackbarUtils.showSnackbar(context, rootView, apiResponse.getError().getMessage());
                            break;
                    }
                }
                hideProgress();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getView() == null) return;
                VolleyErrorHandler.getErrorCode(error);
                if (error != null) {
                    AppLogger.getInstance().log(LogLevel.Error, "OTPFragment", "makeRequestForOTP", "error Response" + error.getMessage(), null);
                } else {
                    AppLogger.getInstance().log(LogLevel.Error, "OTPFragment", "makeRequestForOTP", "error Response - unknown", null);
                }
                VolleyErrorHandler.getVolleyErrorMessage(context, error);
                hideProgress();
            }
        };
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("mobileNumber", getArguments().getString("mobileNumber"));
        // otpFor is 1 for the registration flow and 2 otherwise; e.g. arguments without the flag
        // send 2.
        requestParams.addProperty("otpFor", getArguments().getBoolean("isForRegistration", false)? 1:2);

        showProgress();
        VolleyRequests.getInstance().sendJsonRequestCapturingCookies(Request.Method.POST,
                "https://service.example/API/Resend_otp.php", requestParams.toString(), responseListener, errorListener);
    }

    /**
     * Marks a request in flight, hides the keyboard and shows the spinner; every send path calls
     * this first.
     */
    private void showProgress() {
        isRequesting = true;
        LoaderHelper.hideKeyboard(getActivity());
        progressOTP.setVisibility(View.VISIBLE);
    }

    /**
     * Counterpart of showProgress, called at the end of every callback that passes the view check.
     */
    private void hideProgress() {
        isRequesting = false;
        progressOTP.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views and detaches the click listeners, so pending callbacks rely on
        // their getView() checks.
        unbinder.unbind();
    }

    /**
     * Both bound ids arrive here and are told apart by view id.
     */
    @OnClick({R.id.btnOTPVerify, R.id.txtOTPResend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnOTPVerify:
                // While a request is pending, the activity is detached or validation fails, the
                // entry is cleared instead of sending; a failed validation has already shown its
                // error text.
                if (isRequesting || getActivity() == null || !validateOtp())
                    etxtOTP.setText("");
                else
                    requestOtpVerification();
                break;
            case R.id.txtOTPResend:
                requestOtpResend();
                break;
        }
    }
}
