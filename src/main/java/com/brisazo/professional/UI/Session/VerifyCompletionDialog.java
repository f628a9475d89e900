/*
 * Shows a title-less dialog where the user types an OTP to confirm that a session is complete,
 * then checks it with the backend. A submit click clears focus and checks that no request is
 * pending and that the trimmed code is valid. It then posts the session id and code as JSON and
 * shows the spinner. Both Volley callbacks end by clearing the pending flag. On success it toasts,
 * dismisses and notifies the listener. On an API error it empties the field and toasts a message
 * chosen by error code. The constructor does not show the dialog, so the caller must call show().
 */
package com.brisazo.professional.UI.Session;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class VerifyCompletionDialog extends Dialog {

    /**
     * Static, so one flag is shared by every VerifyCompletionDialog. While any instance has a
     * request pending, submit clicks in all instances are ignored until that request's callback
     * runs hideProgress().
     */
    private static boolean isRequestInProgress = false;

    /**
     * These package-visible fields are assigned by VerifyCompletionDialog_ViewBinding during
     * ButterKnife.bind in the constructor, so they are null before that call.
     */
    @BindView(R.id.txtVerificationTitle)
    TextView txtTitle;
    @BindView(R.id.txtVerificationMsg)
    TextView txtMsg;
    @BindView(R.id.etxtVerificationOTP)
    TextInputEditText etxtOTP;
    @BindView(R.id.txtlytVerificationOTP)
    TextInputLayout txtlytOTP;
    @BindView(R.id.btnVerificationSubmit)
    Button btnSubmit;
    @BindView(R.id.ProgressVerification)
    ProgressBar progressbar;

    /**
     * Used for string lookups and toasts in the callbacks, which run after the constructor has
     * returned.
     */
    private Context context;
    private long sessionId;
    private OnCompletionListener completionListener;

    public VerifyCompletionDialog(Context context,long sessionId, OnCompletionListener completionListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view must be set before ButterKnife.bind, because the binding looks up each
        // required view id in this layout and throws if one is missing.
        setContentView(R.layout.session_verification_dialog);
        this.context = context;
        ButterKnife.bind(this);
        this.sessionId =sessionId;
        this.completionListener = completionListener;
        // Only outside touches are blocked here; the dialog's own cancelable setting is left at
        // its default.
        setCanceledOnTouchOutside(false);
    }

    @OnClick(R.id.btnVerificationSubmit)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnVerificationSubmit:
                etxtOTP.clearFocus();
                // The check short-circuits: while a request is pending, validateOtp is not called,
                // so the field's error hint is left unchanged and no second request is sent.
                if (isRequestInProgress == false && validateOtp()) {
                    submitOtpRequest();
                }
                break;
        }
    }

    private void submitOtpRequest() {
        Response.Listener<JSONObject> responseListener = response -> {
            // The anonymous TypeToken subclass keeps the generic ApiResponse<Session> type at
            // runtime so Gson can deserialize the nested session.
            ApiResponse<Session> apiResponse = ApplicationController.gson.fromJson(response.toString(), new
                    TypeToken<ApiResponse<Session>>() {
                    }.getType());
            // A null error object is the only success test; the parsed session itself is not read.
            if (apiResponse.getError() == null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "VerifyCompletionDialog", "makeRequestForOTPVerification", "API - Success - ");
                ToastUtils.showCenteredShortToast(context,context.getString(R.string.session_completion_success));
                // The dialog is dismissed before the listener runs, so the caller reacts with the
                // dialog already closed.
                dismiss();
                completionListener.onSuccess();
            } else {
                // The rejected code is cleared, so the next submit fails validation until a new
                // code is typed.
                etxtOTP.setText("");
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "VerifyCompletionDialog", "makeRequestForOTPVerification", apiResponse.getError().toString());
                // Code 1 shows the invalid-OTP string and code 2 the expired-OTP string; any other
                // code shows the server's own message text.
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
            // Runs after either branch, so a rejected code also re-enables submitting.
            hideProgress();
        };
        Response.ErrorListener errorListener = error -> {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "VerifyCompletionDialog", "makeRequestForOTPVerification", "API Error");
            // Both error paths end in hideProgress(), so a network failure never leaves the static
            // flag set.
            VolleyErrorHandler.getVolleyErrorMessage(context,error);
            hideProgress();
        };
        // For session 42 and input " 1234 " the body is {"id":42,"otp":"1234"}.
        JsonObject params = new JsonObject();
        params.addProperty("id", sessionId);
        params.addProperty("otp", etxtOTP.getText().toString().trim());
        // The flag is set before the request is sent, so no callback can clear it before it has
        // been raised.
        showProgress();
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://backend.example/API/Verify_OTP_for_session.php", params.toString(), responseListener, errorListener);
    }

    /**
     * Works on the trimmed text: "" or "   " sets the empty-code error, "123" sets the length
     * error, and " 1234 " passes. There is no upper length limit, and a pass clears any earlier
     * error.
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
     * Called once, after a successful verification and after the dialog has been dismissed.
     */
    public interface OnCompletionListener {
        void onSuccess();
    }
}
