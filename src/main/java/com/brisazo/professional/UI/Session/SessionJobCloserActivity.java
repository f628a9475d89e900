/*
 * Shows a job-closure form for one job and posts the entered observations to a remote JSON
 * endpoint. onCreate binds the views, hooks each radio group so its error text hides once an
 * option is picked, and reads the job id from the launching intent, finishing at once when the id
 * is missing. A submit click runs validateInputs, and if it passes and no request is in flight,
 * submitJobClosure builds the JSON body and sends it with Volley. The isSubmitting flag is raised
 * by showProgress and lowered by hideProgress in both response paths, which keeps one request
 * outstanding at a time. On success the user is sent back to the dashboard.
 */
package com.brisazo.professional.UI.Session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.Dashboard.DashboardActivity;
import com.brisazo.professional.Utils.InputValidator;
import com.brisazo.professional.Utils.LoaderHelper;
import com.brisazo.professional.Utils.SnackbarUtils;
import com.brisazo.professional.Utils.ToastUtils;

import org.json.JSONObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.model.ApiResponse;
import brisazo.logging.AppLogger;
import com.google.gson.reflect.TypeToken;

public class SessionJobCloserActivity extends AppCompatActivity {
  /**
   * Same object as this, kept so the lambdas can pass an explicit Context to the helpers.
   */
  private Context context;

  /**
   * Job being closed, read from the intent extra id. A value of 0 means none was supplied.
   */
  private long jobId;

  /**
   * True from showProgress until hideProgress. onViewClicked checks it so that a second tap while
   * a request is pending sends nothing.
   */
  private boolean isSubmitting = false;

  @BindView(R.id.rlytParent)
  RelativeLayout rlytParent;

  @BindView(R.id.rgrpBaseline)
  RadioGroup rgrpBaseline;

  @BindView(R.id.txtBaselineError)
  TextView txtBaselineError;

  @BindView(R.id.rgrpAirways)
  RadioGroup rgrpAirways;

  @BindView(R.id.txtAirwaysError)
  TextView txtAirwaysError;

  @BindView(R.id.rgrpBreathing)
  RadioGroup rgrpBreathing;

  @BindView(R.id.txtBreathingError)
  TextView txtBreathingError;

  @BindView(R.id.rgrpCirculation)
  RadioGroup rgrpCirculation;

  @BindView(R.id.txtCirculationError)
  TextView txtCirculationError;

  @BindView(R.id.rgrpSkinPerfusion)
  RadioGroup rgrpSkinPerfusion;

  @BindView(R.id.txtSkinPerfusionError)
  TextView txtSkinPerfusionError;

  @BindView(R.id.txtlytTemp)
  TextInputLayout txtlytTemp;

  @BindView(R.id.etxtTemp)
  TextInputEditText etxtTemp;

  @BindView(R.id.txtlytPulse)
  TextInputLayout txtlytPulse;

  @BindView(R.id.etxtPulse)
  TextInputEditText etxtPulse;

  @BindView(R.id.txtlytRR)
  TextInputLayout txtlytRR;

  @BindView(R.id.etxtRR)
  TextInputEditText etxtRR;

  @BindView(R.id.txtlytBPMin)
  TextInputLayout txtlytBPMin;

  @BindView(R.id.etxtBPMin)
  TextInputEditText etxtBPMin;

  @BindView(R.id.txtlytBPMax)
  TextInputLayout txtlytBPMax;

  @BindView(R.id.etxtBPMax)
  TextInputEditText etxtBPMax;

  @BindView(R.id.txtlytTBSL)
  TextInputLayout txtlytTBSL;

  @BindView(R.id.etxtTBSL)
  TextInputEditText etxtTBSL;

  @BindView(R.id.txtlytSpO2)
  TextInputLayout txtlytSpO2;

  @BindView(R.id.etxtSpO2)
  TextInputEditText etxtSpO2;

  @BindView(R.id.txtlytGCS)
  TextInputLayout txtlytGCS;

  @BindView(R.id.etxtGCS)
  TextInputEditText etxtGCS;

  @BindView(R.id.txtlytSummaryNotes)
  TextInputLayout txtlytSummaryNotes;

  @BindView(R.id.etxtSummaryNotes)
  TextInputEditText etxtSummaryNotes;

  @BindView(R.id.btnSubmit)
  Button btnSubmit;

  @BindView(R.id.progressJobClosure)
  ProgressBar progressJobClosure;

  // Hides the given error text as soon as an option in the group is checked.
  private RadioGroup.OnCheckedChangeListener createErrorHider(
          TextView errorText) {
    // checkedId is -1 when the group's selection is cleared, and in that case the error text keeps
    // its current visibility.
    return (group, checkedId) -> {
      if (checkedId != -1) {
        errorText.setVisibility(View.GONE);
      }
    };
  }

  private void submitJobClosure() {
    // The checked radio button's tag holds the numeric value sent for that group; 0 when nothing is checked.
    Integer airwaysStatus = (rgrpAirways.getCheckedRadioButtonId() != -1) ? Integer.parseInt((findViewById(rgrpAirways.getCheckedRadioButtonId()).getTag().toString())) : 0;
    Integer baselineStatus = (rgrpBaseline.getCheckedRadioButtonId() != -1) ? Integer.parseInt(findViewById(rgrpBaseline.getCheckedRadioButtonId()).getTag().toString()) : 0;
    Integer circulationStatus = (rgrpCirculation.getCheckedRadioButtonId() != -1) ? Integer.parseInt(findViewById(rgrpCirculation.getCheckedRadioButtonId()).getTag().toString()) : 0;
    Integer skinStatus = (rgrpSkinPerfusion.getCheckedRadioButtonId() != -1) ? Integer.parseInt(findViewById(rgrpSkinPerfusion.getCheckedRadioButtonId()).getTag().toString()) : 0;
    Integer breathingStatus = (rgrpBreathing.getCheckedRadioButtonId() != -1) ? Integer.parseInt(findViewById(rgrpBreathing.getCheckedRadioButtonId()).getTag().toString()) : 0;


    // Parses the body into ApiResponse with Gson. A null error object is treated as success.
    // Anything else is a server-side rejection: its message is shown in a snackbar on rlytParent
    // and the form stays open for another try.
    Response.Listener<JSONObject> responseListener = response -> {
      ApiResponse<JsonElement> apiResponse = ApplicationController.gson.fromJson(
              response.toString(), new TypeToken<ApiResponse<JsonElement>>() {
              }.getType());
      if (apiResponse.getError() == null) {
        AppLogger.getInstance().log(AppLogger.LogLevel.Error, "SessionJobCloserActivity", "makeRequestForClosingJob", "API - Success - ");
        ToastUtils.showCenteredShortToast(context, context.getString(R.string.job_closure_success));
        Intent intent = new Intent(context, DashboardActivity.class);
        // NEW_TASK together with CLEAR_TOP removes activities above an existing dashboard
        // instance, so back navigation does not return to this finished form.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
      } else {
        SnackbarUtils.showSnackbar(context, rlytParent, apiResponse.getError().getMessage());
        AppLogger.getInstance().log(AppLogger.LogLevel.Error, "SessionJobCloserActivity", "makeRequestForClosingJob", "API - Server returned Error - " + apiResponse.getError().toString());
      }

      // This runs on both branches, so the submit button works again after a server error. On
      // success it runs after finish and only clears the flag and spinner of a closing screen.
      hideProgress();
    };

    // Network or HTTP failure path. error may be null, so the logging branches on it before the
    // error is handed to VolleyErrorHandler with the context.
    Response.ErrorListener errorListener = error -> {
      if (error != null)
        AppLogger.getInstance().log(AppLogger.LogLevel.Error, "SessionJobCloserActivity", "makeRequestForClosingJob", "error Response" + error.getMessage(), null);
      else
        AppLogger.getInstance().log(AppLogger.LogLevel.Error, "SessionJobCloserActivity", "makeRequestForClosingJob", "error Response - unknown", null);
      VolleyErrorHandler.getVolleyErrorMessage(context, error);

      hideProgress();
    };

    // The flag is raised before the request is built and sent, so isSubmitting is already true
    // whenever the click handler could fire again.
    showProgress();
    JsonObject params = new JsonObject();
    // Radio group values always go into the body, sent as 0 when unchecked. For example, if no
    // airway option is picked, airWay is sent as 0.
    params.addProperty("id", jobId);
    params.addProperty("baseLine", baselineStatus);
    params.addProperty("airWay", airwaysStatus);
    params.addProperty("breathing", breathingStatus);
    params.addProperty("circulation", circulationStatus);
    params.addProperty("skinPerfusion", skinStatus);

    // Vital-sign fields are optional. A blank or all-space entry is left out of the body entirely
    // rather than sent as 0, and a filled one is trimmed and sent as an int.
    if (!etxtTemp.getText().toString().trim().isEmpty()) {
      params.addProperty("temperature", Integer.parseInt(etxtTemp.getText().toString().trim()));
    }
    if (!etxtTBSL.getText().toString().trim().isEmpty()) {
      params.addProperty("tbsl", Integer.parseInt(etxtTBSL.getText().toString().trim()));
    }
    if (!etxtPulse.getText().toString().trim().isEmpty()) {
      params.addProperty("pulse", Integer.parseInt(etxtPulse.getText().toString().trim()));
    }
    if (!etxtSpO2.getText().toString().trim().isEmpty()) {
      params.addProperty("SpO2", Integer.parseInt(etxtSpO2.getText().toString().trim()));
    }
    if (!etxtRR.getText().toString().trim().isEmpty()) {
      params.addProperty("RR", Integer.parseInt(etxtRR.getText().toString().trim()));
    }
    if (!etxtGCS.getText().toString().trim().isEmpty()) {
      params.addProperty("GCS", Integer.parseInt(etxtGCS.getText().toString().trim()));
    }
    if (!etxtBPMin.getText().toString().trim().isEmpty()) {
      params.addProperty("minBP", Integer.parseInt(etxtBPMin.getText().toString().trim()));
    }
    if (!etxtBPMax.getText().toString().trim().isEmpty()) {
      params.addProperty("maxBP", Integer.parseInt(etxtBPMax.getText().toString().trim()));
    }
    // Notes are always sent, because validateInputs has already required them to be non-empty
    // after trimming.
    params.addProperty("notes", etxtSummaryNotes.getText().toString().trim());

    VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://service.example/API/job_clouser.php", params.toString(), responseListener, errorListener);
  }

  /**
   * Checks every rule instead of stopping at the first failure, so all field errors show together,
   * and each passing field has its old error cleared. Radio groups and the other vitals are not
   * checked here.
   */
  private boolean validateInputs() {
    boolean isValidated = true;

    // This rule applies only when both pressures are filled, and the maximum must be strictly
    // larger. Example: max 120 with min 80 passes, while max 80 with min 120, or max 120 with min
    // 120, both set the error on the max field.
    if (!TextUtils.isEmpty(etxtBPMax.getText().toString().trim()) && !TextUtils.isEmpty(etxtBPMin.getText().toString().trim()) && Integer.parseInt(etxtBPMax.getText().toString().trim()) <= Integer.parseInt(etxtBPMin.getText().toString().trim())) {
      InputValidator.setInputError(context, txtlytBPMax, getString(R.string.job_closure_bp_max_validation));
      isValidated = false;
    } else {
      InputValidator.clearInputError(context, txtlytBPMax);
    }

    if (TextUtils.isEmpty(etxtSummaryNotes.getText().toString().trim())) {
      InputValidator.setInputError(context, txtlytSummaryNotes, getString(R.string.job_closure_notes_empty_validation));
      isValidated = false;
    } else {
      InputValidator.clearInputError(context, txtlytSummaryNotes);
    }
    return isValidated;
  }

  private void showProgress() {
    isSubmitting = true;
    // Closing the keyboard keeps the progress bar and any later snackbar visible.
    LoaderHelper.hideKeyboard(this);
    progressJobClosure.setVisibility(View.VISIBLE);
  }

  private void hideProgress() {
    isSubmitting = false;
    progressJobClosure.setVisibility(View.GONE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.session_job_closure_form);
    context = this;
    // Binding must follow setContentView so that the ids exist. It must also come before the
    // listener setup below, which reads the bound radio groups.
    ButterKnife.bind(this);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    rgrpAirways.setOnCheckedChangeListener(createErrorHider(txtAirwaysError));
    rgrpBaseline.setOnCheckedChangeListener(createErrorHider(txtBaselineError));
    rgrpCirculation.setOnCheckedChangeListener(createErrorHider(txtCirculationError));
    rgrpBreathing.setOnCheckedChangeListener(createErrorHider(txtBreathingError));
    rgrpSkinPerfusion.setOnCheckedChangeListener(createErrorHider(txtSkinPerfusionError));
    // Without an id there is no job to close, so the form closes immediately.
    jobId = getIntent().getLongExtra("id", 0);
    if (jobId == 0) {
      finish();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The up arrow behaves like the back button, and the call still falls through to the
        // superclass.
        onBackPressed();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @OnClick(R.id.btnSubmit)
  public void onViewClicked() {
    // isSubmitting is tested first, so validation errors are not redrawn while a request is
    // pending.
    if (!isSubmitting && validateInputs()) {
      submitJobClosure();
    }
  }

}
