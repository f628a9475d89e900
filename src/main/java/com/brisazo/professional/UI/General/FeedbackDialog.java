/*
 * Shows a title-less feedback form that opens as soon as it is constructed. On submit, if the
 * message isn't blank, it sends the message two ways: as a JSON POST through the shared Volley
 * requests, and as an email task. The isSubmitting flag is shared between the submit click and the
 * POST callbacks, and it blocks further submits until the POST succeeds or fails. The email task's
 * callbacks only log. Only a POST response with no error shows the success toast and dismisses the
 * dialog, so after a server error the form stays open for another try.
 */
package com.brisazo.professional.UI.General;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.Utils.ToastUtils;
import com.brisazo.professional.Utils.ViewShaker;
import com.calbetra.logger.Business.ReportIssue.EmailTask;
import com.calbetra.logger.Business.ReportIssue.ReportCallback;

import org.json.JSONObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.logging.AppLogger;
import brisazo.model.ApiResponse;

public class FeedbackDialog extends Dialog {

    private Context context;
    private ProgressBar progressBar;
    private TextInputLayout txtInpFeedbackMsg;
    private TextInputEditText feedbackInput;

    /**
     * True from a valid submit until the POST's success or error callback runs; while it is set,
     * taps on Submit are ignored.
     */
    private boolean isSubmitting = false;

    public FeedbackDialog(final Context context) {
        super(context);

        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback_dialog);

        // Initialize Views
        progressBar = findViewById(R.id.progressFeedback);
        txtInpFeedbackMsg = findViewById(R.id.txtInpFeedbackMsg);
        feedbackInput = findViewById(R.id.etxtFeedbackMsg);

        this.setCanceledOnTouchOutside(false);
        // show() runs inside the constructor, before the submit listener is attached, so creating
        // the dialog is enough to display it.
        this.show();

        findViewById(R.id.btnFeedbackSubmit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!isSubmitting) {
                    // The blank check uses the trimmed text, so a message of only spaces fails:
                    // the hint takes the error style and the field shakes. A later valid submit
                    // restores the normal hint style.
                    boolean isValid = true;

                    //Perform Validation of Message
                    if (TextUtils.isEmpty(feedbackInput.getText().toString().trim())) {
                        txtInpFeedbackMsg.setHintTextAppearance(R.style.HintTextAppearanceError);
                        ViewShaker.shake(txtInpFeedbackMsg);
                        isValid = false;
                    } else {
                        txtInpFeedbackMsg.setHintTextAppearance(R.style.HintTextAppearanceFeedback);
                    }

                    if (isValid) {

                        isSubmitting = true;

                        sendFeedback();

                        progressBar.setVisibility(View.VISIBLE);
                        // The email goes out independently of the POST, and its result is only
                        // logged; it doesn't touch isSubmitting or the progress bar. The email
                        // body is the untrimmed message prefixed with "Feedback: ".
                        EmailTask emailTask = new EmailTask(context, new ReportCallback() {
                            @Override
                            public void onSuccess(String result) {
                                AppLogger.getInstance().log(AppLogger.LogLevel.Info, "FeedbackDialog", "onSuccessListener", null);
                            }

                            @Override
                            public void onFailure() {
                                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "FeedbackDialog", "onErrorListener", null);
                            }
                        });
                        emailTask.execute("Feedback: " + feedbackInput.getText().toString());

                    }
                }
            }
        });
    }

    private void sendFeedback() {
        Response.Listener<JSONObject> onSuccessListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                isSubmitting = false;
                progressBar.setVisibility(View.GONE);

                // The response is reparsed with Gson as an ApiResponse with a generic JSON
                // payload, so only its error field decides success.
                ApiResponse<JsonElement> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<JsonElement>>() {
                }.getType());

                if (apiResponse.getError() == null) {
                    ToastUtils.showCenteredLongToast(context, context.getString(R.string.feedback_success));
                    dismiss();
                } else {
                    // By this point the flag is already cleared and the dialog stays open, so the
                    // user can submit again.
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "FeedbackDialog", "sendFeedback", "API - Server returned Error - " + apiResponse.getError().toString());
                }
            }
        };

        Response.ErrorListener onErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isSubmitting = false;
                progressBar.setVisibility(View.GONE);
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "FeedbackDialog", "sendFeedback", "API Error");
                VolleyErrorHandler.getVolleyErrorMessage(context, error);
            }
        };

        JsonObject params = new JsonObject();
        // The body is a JSON object with a single feedback property holding the untrimmed input
        // text.
        params.addProperty("feedback", feedbackInput.getText().toString());

        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://api.feedback.example/API/feedback_of_app.php", params.toString(), onSuccessListener, onErrorListener);
    }
}
