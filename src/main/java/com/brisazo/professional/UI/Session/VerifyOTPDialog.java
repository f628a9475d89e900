/*
 * Shows a title-less dialog that collects an OTP for a session and verifies it with one of two
 * backend endpoints, chosen by otpType. Constructing the dialog binds its views and shows it
 * immediately. A submit click checks that no request is pending and that the trimmed code has at
 * least four characters. It then sends the request for the chosen type. Both request methods share
 * the same JSON body, response handling and progress helpers, and differ only in endpoint and log
 * labels. Success dismisses the dialog and calls the listener without a toast. An API error
 * empties the field and toasts a message chosen by error code.
 */
package com.brisazo.professional.UI.Session;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.Utils.LoaderHelper;
import com.brisazo.professional.Utils.ToastUtils;
import com.brisazo.professional.Utils.InputValidator;

import org.json.JSONObject;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.model.ApiResponse;
import brisazo.model.Session;
import brisazo.logging.AppLogger;

public class VerifyOTPDialog extends Dialog {

    /**
     * Static, so one flag is shared by every VerifyOTPDialog; it is separate from
     * VerifyCompletionDialog's flag. While any instance is waiting for a response, submits in all
     * instances are ignored.
     */
    private static boolean isRequestInProgress = false;

    /**
     * These package-visible fields are assigned by VerifyOTPDialog_ViewBinding during
     * ButterKnife.bind; this layout's title, message and button are not kept as fields here.
     */
    @BindView(R.id.etxtVerificationOTP)
    TextInputEditText etxtOTP;
    @BindView(R.id.txtlytVerificationOTP)
    TextInputLayout txtlytOTP;
    @BindView(R.id.ProgressVerification)
    ProgressBar progressbar;

    private Context context;
    private long sessionId;
    private OnOtpVerifiedListener verifiedListener;
    /**
     * Any value other than 1, such as 0 or 2, selects the add-on request.
     */
    private int otpType; //1 for service extension, any other value for add ons

    public VerifyOTPDialog(Context context, long sessionId,int otpType, OnOtpVerifiedListener verifiedListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This uses the same layout as VerifyCompletionDialog; it must be set before
        // ButterKnife.bind finds the required views.
        setContentView(R.layout.session_verification_dialog);
        this.context = context;
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        this.otpType = otpType;
        this.sessionId =sessionId;
        this.verifiedListener = verifiedListener;
        // show() comes last, after the type, session id and listener are stored, so a submit click
        // can never see them unset. Callers must not call show() again.
        show();
    }

    @OnClick(R.id.btnVerificationSubmit)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnVerificationSubmit:
                etxtOTP.clearFocus();
                // Validation runs only when nothing is pending, so during a request the field's
                // error hint stays unchanged.
                if (isRequestInProgress == false && validateOtp()) {
                    // For example, otpType 1 posts to the service-extension endpoint, and otpType
                    // 3 goes to submitAddOnsOtpRequest.
                    if(otpType == 1) {
                        submitOtpRequest();
                    }else
                        submitAddOnsOtpRequest();
                }
                break;
        }
    }

    private void submitOtpRequest() {
        Response.Listener<JSONObject> responseListener = response -> {
            // The TypeToken subclass keeps the generic ApiResponse<Session> type at runtime for
            // Gson.
            ApiResponse<Session> apiResponse = ApplicationController.gson.fromJson(response.toString(), new
                    TypeToken<ApiResponse<Session>>() {
                    }.getType());
            // A null error object counts as success; the returned session is not used.
            if (apiResponse.getError() == null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "VerifyOTPDialog", "makeRequestForOTPVerification", "API - Success - ");
                // The dialog is dismissed before the listener runs, so the caller continues with
                // the dialog already closed.
                dismiss();
                verifiedListener.onSuccess();
            } else {
                // The rejected code is cleared so that a stale value cannot be resubmitted.
                etxtOTP.setText("");
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "VerifyOTPDialog", "makeRequestForOTPVerification", apiResponse.getError().toString());
                // Code 1 shows the invalid-OTP string and code 2 the expired-OTP string; any other
                // code shows the server's message.
                switch (apiResponse.getError().getCode()) {
                    case 1:
                        ToastUtils.showCenteredShortToast(context,context.getString(R.string.otp_error_invalid));
                        break;
                    case 2:
                        ToastUtils.showCenteredShortToast(context,context.getString(R.string.otp_error_expired));
                        break;
                    default:
                        ToastUtils.showCenteredShortToast(context,apiResponse.getError().getMessage());
                }
            }
            // This runs on both branches, so submitting works again after a rejected code.
            hideProgress();
        };
        Response.ErrorListener errorListener = error -> {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "VerifyOTPDialog", "makeRequestForOTPVerification", "API Error");
            // The error callback also ends in hideProgress(), so a failed request never leaves
            // submits blocked.
            VolleyErrorHandler.getVolleyErrorMessage(context,error);
            hideProgress();
        };
        // For session 42 and input "5678", the body is {"id":42,"otp":"5678"}.
        JsonObject params = new JsonObject();
        params.addProperty("id", sessionId);
        params.addProperty("otp", etxtOTP.getText().toString().trim());
        // The pending flag is raised before sending, so the callback that clears it always runs
        // afterwards.
        showProgress();
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://backend.example/API/Verify_otp_for_extend_service.php", params.toString(), responseListener, errorListener);
    }

    /**
     * This method matches submitOtpRequest step by step; only the endpoint and the logged method
     * name differ.
     */
    private void submitAddOnsOtpRequest() {
        Response.Listener<JSONObject> responseListener = response -> {
            ApiResponse<Session> apiResponse = ApplicationController.gson.fromJson(response.toString(), new
                    TypeToken<ApiResponse<Session>>() {
                    }.getType());
            if (apiResponse.getError() == null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "VerifyOTPDialog", "makeRequestForAddOnsOTPVerification", "API - Success - ");
                dismiss();
                verifiedListener.onSuccess();
            } else {
                etxtOTP.setText("");
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "VerifyOTPDialog", "makeRequestForAddOnsOTPVerification", apiResponse.getError().toString());
                switch (apiResponse.getError().getCode()) {
                    case 1:
                        ToastUtils.showCenteredShortToast(context,context.getString(R.string.otp_error_invalid));
                        break;
                    case 2:
                        ToastUtils.showCenteredShortToast(context,context.getString(R.string.otp_error_expired));
                        break;
                    default:
                        ToastUtils.showCenteredShortToast(context,apiResponse.getError().getMessage());
                }
            }
            hideProgress();
        };
        Response.ErrorListener errorListener = error -> {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "VerifyOTPDialog", "makeRequestForAddOnsOTPVerification", "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context,error);
            hideProgress();
        };
        JsonObject params = new JsonObject();
        // This is the same body shape as the extension request: the session id and the trimmed
        // code.
        params.addProperty("id", sessionId);
        params.addProperty("otp", etxtOTP.getText().toString().trim());
        // The flag is set before the add-on request is sent, for the same ordering reason as in
        // the extension path.
        showProgress();
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://backend.example/API/verify_otp_for_addon.php", params.toString(), responseListener, errorListener);
    }

    /**
     * Works on the trimmed text: blank input sets the empty-code error, "123" sets the length
     * error, and "1234" or longer passes and clears any earlier error.
     */
    private boolean validateOtp() {
        boolean isValid = false;
        if (TextUtils.isEmpty(etxtOTP.getText().toString().trim())) {
            InputValidator.setInputError(context,txtlytOTP, context.getString(R.string.session_completion_otp_empty));
        } else if (etxtOTP.getText().toString().trim().length() < 4) {
            InputValidator.setInputError(context,txtlytOTP, context.getString(R.string.otp_error_length));
        } else {
            InputValidator.clearInputError(context,txtlytOTP);
            isValid = true;
        }
        return isValid;
    }

    private void showProgress() {
        isRequestInProgress = true;
        // Hides the keyboard for the dialog's owner activity while the request runs.
        LoaderHelper.hideKeyboard(getOwnerActivity());
        progressbar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        isRequestInProgress = false;
        progressbar.setVisibility(View.GONE);
    }

    /**
     * Called once per successful verification, for either OTP type, after the dialog has been
     * dismissed.
     */
    public interface OnOtpVerifiedListener {
        void onSuccess();
    }
}
