/*
 * Screen launched with a Throwable in its intent: it reports that throwable on creation, then lets
 * the user close or send a feedback message. Submitting checks that the text is not blank, sets
 * the submitting flag, posts the message to the backend and also starts an EmailTask with the same
 * text. Either request listener resets the flag and hides the progress bar, and a successful
 * server reply closes the screen.
 */
package com.brisazo.professional.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.Utils.SnackbarUtils;
import com.brisazo.professional.Utils.InputValidator;
import com.calbetra.logger.Business.ReportIssue.EmailTask;
import com.calbetra.logger.Business.ReportIssue.ReportCallback;

import org.json.JSONObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.crash.CrashReporter;
import brisazo.logging.AppLogger;
import brisazo.model.ApiResponse;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;

public class ErrorActivity extends AppCompatActivity {

  // state data
  private Boolean submitting = false;

  // other data
  private Context context;

  // binding resources
  @BindView(R.id.etxtErrorMessage)
  TextInputEditText etxtMsg;
  @BindView(R.id.txtLytErrorMessage)
  TextInputLayout txtInpErrorMsg;
  @BindView(R.id.progressExit)
  ProgressBar progressExit;
  @BindView(R.id.rlytParent)
  RelativeLayout rlytParent;

  private void sendFeedback() {
    // A raw Listener whose onResponse casts the untyped response to JSONObject and hands it to
    // handleResponse.
    Response.Listener success = new Response.Listener() {
      public void handleResponse(JSONObject response) {
        // Reset before parsing, so the user can submit again even when the server answers with an
        // error.
        submitting = false;
        progressExit.setVisibility(View.GONE);
        ApiResponse<JsonElement> apiResponse
            = ApplicationController.gson.fromJson(response.toString(),
            new TypeToken<ApiResponse<JsonElement>>() {
            }.getType());
        // Success shows a confirmation and closes the screen. A server error is only logged and
        // the screen stays open.
        if (apiResponse.getError() == null) {
          SnackbarUtils.showSnackbar(context, rlytParent, "Feeback Sent Successfully.");
          finish();
        } else {
          AppLogger.getInstance().log(AppLogger.LogLevel.Error,
              "ErrorActivity",
              "sendFeedback",
              "API - Server returned Error - " +
                  apiResponse.getError().toString());
        }
      }

      @Override
      public void onResponse(Object response) {
        handleResponse((JSONObject) response);
      }
    };
    Response.ErrorListener error = new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError errorResponse) {
        // The same reset as on success, so a network failure also re-enables submitting.
        submitting = false;
        progressExit.setVisibility(View.GONE);
        AppLogger.getInstance().log(AppLogger.LogLevel.Error,
            "ErrorActivity",
            "sendFeedback",
            "API Error");
        VolleyErrorHandler.getVolleyErrorMessage(
            ErrorActivity.this.context,
            errorResponse);
      }
    };
    JsonObject feedbackParams = new JsonObject();
    // The raw text is sent without trimming, even though validation checks the trimmed text.
    feedbackParams.addProperty("Message", etxtMsg.getText().toString());
    VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST,
        "https://backend.example/API/feedback_of_app.php",
        feedbackParams.toString(),
        success, error);
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.error_activity);
    ButterKnife.bind(this);
    this.context = this;

    Intent data = getIntent();
    // The launching intent must carry a Serializable Throwable under the "Throwable" extra,
    // because it is reported as soon as the screen is created.
    CrashReporter.report((Throwable) data.getSerializableExtra("Throwable"));
  }

  @OnClick({R.id.iBtnClose, R.id.btnErrorSubmit})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iBtnClose:
        finish();
        break;
      case R.id.btnErrorSubmit:
        // The flag blocks a second submission while a request is in flight. It is set here and
        // cleared only by the request listeners.
        if (!submitting) {
          // Validations
          boolean noError = true;
          // Trimming makes whitespace-only input such as "   " count as empty. The layout then
          // shows an error, and nothing is sent.
          if (TextUtils.isEmpty(etxtMsg.getText().toString().trim())) {
            InputValidator.setInputError(context,
                txtInpErrorMsg, getString(R.string.error_feedback_empty));
            noError = false;
          }
          if (noError) {
            submitting = true;
            sendFeedback();
            progressExit.setVisibility(View.VISIBLE);
            // The email task runs independently of the backend request. Its callbacks change
            // neither the submitting flag nor the progress bar.
            new EmailTask(context,
                new ReportCallback() {
                  @Override
                  public void onFailure() {

                  }

                  @Override
                  public void onSuccess(String details) {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error,
                        "ErrorActivity",
                        "onViewClicked",
                        null);
                  }
                }).execute("Feedback: " + etxtMsg.getText().toString());
          }
        }
        break;
    }
  }
}
