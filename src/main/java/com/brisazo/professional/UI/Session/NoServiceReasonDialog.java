/*
 * Shows a dialog where the professional records why an appointment got no service, posts that
 * reason, and then returns to the dashboard. The constructor builds and shows the dialog at once
 * and starts a GET for the reason list. When the list arrives, an extra "Other" entry with id -1
 * is appended and the spinner is filled. Picking an item stores it in selectedReason and copies
 * its name into etxtReason, which itself opens the spinner when tapped. Submit checks the
 * selection and, for "Other", the comment, then posts the appointment id, reason id and comment.
 */
package com.brisazo.professional.UI.Session;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.Dashboard.DashboardActivity;
import com.brisazo.professional.Utils.ToastUtils;
import com.brisazo.professional.Utils.ViewShaker;

import java.util.ArrayList;

import org.json.JSONObject;

import brisazo.crash.CrashReporter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.model.ApiResponse;
import brisazo.model.Appointment;
import brisazo.model.NamedEntity;
import brisazo.logging.AppLogger;

public class NoServiceReasonDialog extends Dialog {
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.progressNoReason)
    ProgressBar progressNoReason;
    @BindView(R.id.tilNoServiceReason)
    TextInputLayout tilNoServiceReason;
    @BindView(R.id.spnNoServiceReasons)
    Spinner spnNoServiceReasons;
    @BindView(R.id.etxtNoServiceComment)
    TextInputEditText etxtNoServiceComment;
    @BindView(R.id.tilNoServiceComment)
    TextInputLayout tilNoServiceComment;
    @BindView(R.id.etxtReason)
    TextInputEditText etxtReason;

    /**
     * Kept because the spinner adapter, the colour lookups and every network callback need it
     * after construction.
     */
    private Context context;
    /**
     * Starts as an empty NamedEntity so submit can tell that nothing has been picked yet; the
     * spinner listener replaces it with an item from reasons.
     */
    private NamedEntity selectedReason;
    /**
     * Empty until the fetch succeeds, then the server list plus the appended "Other" entry; the
     * adapter and the listener both index this same list, so spinner positions match list indices.
     */
    private ArrayList<NamedEntity> reasons;
    private Appointment sessionInfo;

    public NoServiceReasonDialog(Context context, Appointment sessionInfo) {
        super(context);
        this.context = context;
        this.sessionInfo = sessionInfo;
        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(1);
        setContentView(R.layout.no_service_dialog);
        getWindow().setGravity(Gravity.CENTER);
        // Binding has to follow setContentView because the bound views are looked up in that
        // layout.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        selectedReason = new NamedEntity();
        reasons = new ArrayList<>();
        // The request is asynchronous, so the dialog appears with an empty spinner and is filled
        // only when the response arrives; until then selectedReason keeps its placeholder and
        // submit is rejected.
        fetchNoServiceReasons();
        show();
    }

    private void populateReasonsSpinner() {
        // ArrayAdapter renders each NamedEntity through its toString, so that method decides the
        // text shown in the list.
        ArrayAdapter<NamedEntity> adapter = new ArrayAdapter<>(context, R.layout.general_spinner_layout, reasons);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spnNoServiceReasons.setAdapter(adapter);
        // Spinner also reports its initial selection through this listener once the adapter is
        // set, so selectedReason can become the first loaded reason without any tap.
        spnNoServiceReasons.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedReason = reasons.get(i);
                etxtReason.setText(selectedReason.getName());
                // The "Other" entry (id -1) needs a free-text comment
                if (selectedReason.getId() == -1)
                    tilNoServiceComment.setVisibility(View.VISIBLE);
                else
                    tilNoServiceComment.setVisibility(View.GONE);
                try {
                    // The last position is the appended "Other" entry, so it is drawn in gray; the
                    // cast assumes the item view is a TextView, and any failure is reported
                    // instead of ending the listener with an exception.
                    if (i == reasons.size() - 1) {
                        ((TextView) view).setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                    } else {
                        ((TextView) view).setTextColor(ContextCompat.getColor(context, R.color.textColor));
                    }
                } catch (Exception e) {
                    CrashReporter.report(e);
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "NoServiceReasonDialog", "configReasonsSpinner", e.getMessage(), e.getStackTrace());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void fetchNoServiceReasons() {
        Response.Listener<JSONObject> responseListener = object -> {
            // The anonymous TypeToken keeps the full generic type so Gson can build the nested
            // list of NamedEntity.
            ApiResponse<ArrayList<NamedEntity>> apiResponse = ApplicationController.gson.fromJson(object.toString(), new TypeToken<ApiResponse<ArrayList<NamedEntity>>>() {
            }.getType());
            if (apiResponse.getError() == null) {
                reasons = apiResponse.getData();
                // Appended after the server data so "Other" is always last; the colour rule in the
                // listener relies on this order.
                reasons.add(new NamedEntity(-1, "Other"));
                populateReasonsSpinner();
            } else {
                // On a server error the spinner is never filled, so selectedReason keeps its
                // placeholder and submit keeps failing the id 0 check.
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "NoServiceReasonDialog", "getNoServiceReasons", "API - Server returned Error - " + apiResponse.getError().toString());
            }
        };
        Response.ErrorListener errorListener = error -> {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "NoServiceReasonDialog", "getNoServiceReasons", "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
        };
        VolleyRequests.getInstance().sendPlainJsonRequest(Request.Method.GET, "https://server.example/API/Get_reason_for_no_service.php", null, responseListener, errorListener);
    }

    private void submitNoServiceReason() {
        Response.Listener<JSONObject> responseListener = object -> {
            // Hidden first so the progress bar clears on both the success and the server-error
            // paths.
            progressNoReason.setVisibility(View.GONE);
            ApiResponse<JsonElement> apiResponse = ApplicationController.gson.fromJson(object.toString(), new TypeToken<ApiResponse<JsonElement>>() {
            }.getType());
            if (apiResponse.getError() == null) {
                ToastUtils.showCenteredShortToast(context, context.getString(R.string.no_service_reason_success));
                Intent intent = new Intent(context, DashboardActivity.class);
                dismiss();
                context.startActivity(intent);
            } else {
                // Nothing else runs on a server error: the dialog stays open with its current
                // choice so the user can submit again.
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "NoServiceReasonDialog", "submitNoServiceReason", "API - Server returned Error - " + apiResponse.getError().toString());
            }
        };
        Response.ErrorListener errorListener = error -> {
            progressNoReason.setVisibility(View.GONE);
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "NoServiceReasonDialog", "submitNoServiceReason", "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
        };
        // Body shape is {"id": appointmentId, "reason": {"id": reasonId, "comment": text}}; e.g.
        // appointment 42 with reason 3 and an empty field sends
        // {"id":42,"reason":{"id":3,"comment":""}}. The comment is read even when its field is
        // hidden, so text typed while "Other" was selected is still sent.
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("id", sessionInfo.getAppointmentId());
        JsonObject reasonParams = new JsonObject();
        reasonParams.addProperty("id", selectedReason.getId());
        reasonParams.addProperty("comment", etxtNoServiceComment.getText().toString().trim());
        requestParams.add("reason", reasonParams);
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://server.example/API/No_show_Patient.php", requestParams.toString(), responseListener, errorListener);
    }

    @OnClick({R.id.btnSubmit, R.id.etxtReason})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.etxtReason:
                // etxtReason serves as the visible field, and tapping it opens the spinner's own
                // dropdown.
                spnNoServiceReasons.performClick();
                break;
            case R.id.btnSubmit:
                // Both checks run before the decision, so a missing reason and a missing comment
                // can be flagged at the same time.
                boolean isSelected = true;
                // The placeholder (id 0) stands until a loaded reason is selected.
                if (selectedReason.getId() == 0) {
                    tilNoServiceReason.setHintTextAppearance(R.style.HintTextAppearanceError);
                    ViewShaker.shake(tilNoServiceReason);
                    isSelected = false;
                }
                // Only "Other" requires a comment. Any other loaded reason passes as is.
                if (selectedReason.getId() == -1) {
                    if (TextUtils.isEmpty(etxtNoServiceComment.getText().toString().trim())) {
                        tilNoServiceComment.setHintTextAppearance(R.style.HintTextAppearanceError);
                        ViewShaker.shake(tilNoServiceComment);
                        isSelected = false;
                    } else {
                        tilNoServiceComment.setHintTextAppearance(R.style.HintTextAppearanceFeedback);
                    }
                }
                if (isSelected) {
                    submitNoServiceReason();
                    // Volley delivers callbacks later on the main thread, so showing progress
                    // after queuing still comes before either listener sets it back to GONE.
                    progressNoReason.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
