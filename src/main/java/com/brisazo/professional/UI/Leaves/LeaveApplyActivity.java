/*
 * Collects a leave range and a reason and posts them to the backend as a new leave. Tapping the
 * start field opens a date picker, and choosing a start clears the end field and opens the end
 * picker straight away, with the chosen start as its earliest day. The apply button checks that
 * all three fields are filled, and the requestInProgress latch lets only one request run at a
 * time. A reply without an error closes the screen. An error with code 1 carries the sessions that
 * clash with the range, and these are listed in a panel under the form.
 */
package com.brisazo.professional.UI.Leaves;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.General.SessionsAdapter;
import com.brisazo.professional.Utils.DateUtils;
import com.brisazo.professional.Utils.LoaderHelper;
import com.brisazo.professional.Utils.ToastUtils;
import com.brisazo.professional.Utils.ViewShaker;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.model.ApiResponse;
import brisazo.model.Appointment;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.logging.AppLogger;

public class LeaveApplyActivity extends AppCompatActivity {

    @BindView(R.id.etxtStartDate)
    TextInputEditText etxtStartDate;
    @BindView(R.id.txtInpStartDate)
    TextInputLayout txtInpStartDate;
    @BindView(R.id.etxtEndDate)
    TextInputEditText etxtEndDate;
    @BindView(R.id.txtInpEndDate)
    TextInputLayout txtInpEndDate;
    @BindView(R.id.btnLeaveApply)
    Button btnLeaveApply;
    @BindView(R.id.recExtLeaves)
    RecyclerViewExtended recLeaves;
    @BindView(R.id.lytLeaveConflictingSession)
    RelativeLayout lytConflictingSession;
    @BindView(R.id.progressLeaveApply)
    ProgressBar progressLeave;
    @BindView(R.id.etxtLeaveApplyReason)
    TextInputEditText etxtReason;
    @BindView(R.id.txtInpApplyLeaveReason)
    TextInputLayout txtInpReason;
    private Context context;
    /**
     * Holds 00:00:00 on the chosen first day. It starts as the current moment, so the pickers open
     * on today before any day is chosen.
     */
    private Date startDate;
    /**
     * Holds 23:59:00 on the chosen last day and is read only when the request body is built.
     */
    private Date endDate;
    /**
     * Set just before a request is sent and cleared by both of its listeners, so taps on apply
     * while a reply is pending do nothing.
     */
    private boolean requestInProgress = false;
    /**
     * Sessions the server reports as clashing with the requested range; filled only from an error
     * reply with code 1.
     */
    private ArrayList<Appointment> conflictingSessions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_apply_activity);
        ButterKnife.bind(this);
        context = this;
        startDate = new Date();
        endDate = new Date();

        // The picker opens on the last chosen start, or on today if no start has been chosen yet.
        etxtStartDate.setOnClickListener(v -> {

            DatePickerDialog picker = new DatePickerDialog(context, R.style.DatePickerTheme, new
                    DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int yr, int monthOfYr, int date) {
                    // Midnight of the picked day, so the leave covers the whole first day; the
                    // month is the zero-based value DatePicker gives.
                    startDate = DateUtils.createDateTimeWithSeconds(date, monthOfYr, yr, 0, 0, 0);
                    etxtStartDate.setText(DateUtils.formatDateDisplay(startDate));
                    etxtStartDate.setError(null);
                    // The end picked for an earlier start no longer holds: it is picked again.
                    etxtEndDate.setText("");
                    // Opening the end picker at once makes the user choose start and end as a
                    // pair.
                    showEndDatePicker(startDate);
                }
            }, DateUtils.getYear(startDate), DateUtils.getMonth(startDate), DateUtils.getDayOfMonth(startDate));
            // The minimum is today, whatever start was picked before.
            picker.getDatePicker().setMinDate(System.currentTimeMillis());
            // Devices flagged small in resources get an untitled dialog; all others get the
            // start-date label as the title.
            if (context.getResources().getBoolean(R.bool.isSmallDevice)) {
                picker.setTitle(null);
            } else {
                picker.setTitle(context.getString(R.string.leave_apply_start_date));
            }
            picker.show();

        });

        // Before any start is picked, this opens on today, and today is also the earliest day that
        // can be chosen.
        etxtEndDate.setOnClickListener(v -> showEndDatePicker(startDate));

        btnLeaveApply.setOnClickListener(v -> validateForm());

    }

    /**
     * Every empty field gets the error hint style and a shake, and every filled field gets its
     * normal style back, so all missing fields show in one pass. The order of the dates is not
     * checked here, because the end picker's minimum already keeps the end on or after the start.
     */
    private void validateForm() {

        if (!requestInProgress) {

            boolean isValid = true;

            // Only the displayed text is checked: both Date fields always hold a value, so an
            // empty field is the only sign that no day was picked.
            if (TextUtils.isEmpty(etxtStartDate.getText().toString().trim())) {
                txtInpStartDate.setHintTextAppearance(R.style.HintTextAppearanceError);
                ViewShaker.shake(txtInpStartDate);
                isValid = false;
            } else {
                txtInpStartDate.setHintTextAppearance(R.style.HintTextAppearance);
            }

            if (TextUtils.isEmpty(etxtEndDate.getText().toString().trim())) {
                txtInpEndDate.setHintTextAppearance(R.style.HintTextAppearanceError);
                ViewShaker.shake(txtInpEndDate);
                isValid = false;
            } else {
                txtInpEndDate.setHintTextAppearance(R.style.HintTextAppearance);
            }
            if (TextUtils.isEmpty(etxtReason.getText().toString().trim())) {
                txtInpReason.setHintTextAppearance(R.style.HintTextAppearanceError);
                ViewShaker.shake(txtInpReason);
                isValid = false;
            } else {
                txtInpReason.setHintTextAppearance(R.style.HintTextAppearance);
            }

            if (isValid) {
                requestInProgress = true;
                submitLeave();
            }

        }
    }

    /**
     * Builds a JSON body from the two dates and the trimmed reason and posts it. Volley delivers
     * both listeners on the main thread, so they can update views directly.
     */
    private void submitLeave() {

        Response.Listener<JSONObject> responseListener = response -> {
            // The fields are cleared on every server reply, error or not, so after a conflict the
            // user picks the dates and the reason again.
            requestInProgress = false;
            etxtStartDate.setText("");
            etxtEndDate.setText("");
            etxtReason.setText("");
            LoaderHelper.hideKeyboard(LeaveApplyActivity.this);
            ApiResponse<JsonElement> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken
                    <ApiResponse<JsonElement>>() {
            }.getType());
            progressLeave.setVisibility(View.GONE);
            if (apiResponse.getError() == null) {
                ToastUtils.showCenteredShortToast(context, getString(R.string.apply_leave_success));
                lytConflictingSession.setVisibility(View.GONE);
                finish();
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LeaveApplyActivity", "makeRequestForAddLeave",
                        "API - Server returned Error - " + apiResponse.getError().toString());
                // Code 1 is the only error handled on screen: its data holds the clashing
                // appointments, which are listed through SessionsAdapter. Any other error is only
                // logged.
                if (apiResponse.getError().getCode() == 1) {
                    conflictingSessions = ApplicationController.gson.fromJson(apiResponse.getData(), new
                            TypeToken<ArrayList<Appointment>>() {
                    }.getType());
                    lytConflictingSession.setVisibility(View.VISIBLE);
                    ToastUtils.showShortToast(context, getString(R.string.apply_leave_conflict));
                    // The list is set up again on each conflict reply, which replaces any list
                    // shown before.
                    recLeaves.setupDefaultHandlers();
                    recLeaves.setLayoutManager(new LinearLayoutManager(context));
                    recLeaves.setAdapter(new SessionsAdapter(context, recLeaves, conflictingSessions));
                }
            }
        };

        Response.ErrorListener responseErrorListener = error -> {
            // Clearing the latch lets the user retry after a network failure; unlike a server
            // reply, this path leaves the form filled in.
            requestInProgress = false;
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LeaveApplyActivity", "makeRequestForAddLeave",
                    "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
            progressLeave.setVisibility(View.GONE);
        };

        JsonObject parameters = new JsonObject();
        // For example, a start of the 3rd and an end of the 5th are sent as the 3rd at 00:00:00
        // and the 5th at 23:59:00, in DateUtils' format.
        parameters.addProperty("startDateTime", DateUtils.formatDateTime(startDate));
        parameters.addProperty("endDateTime", DateUtils.formatDateTime(endDate));
        parameters.addProperty("reason", etxtReason.getText().toString().trim());
        progressLeave.setVisibility(View.VISIBLE);
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://backend.example/API/Add_leave.php",
                parameters.toString(), responseListener, responseErrorListener);

    }

    /**
     * The dialog opens on the day held in the startDate field, while the parameter sets the
     * earliest day that can be picked, so no end before the start can be chosen. Both callers pass
     * the field itself.
     */
    private void showEndDatePicker(Date startDate) {

        DatePickerDialog picker = new DatePickerDialog(context, R.style.DatePickerTheme, new
                DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yr, int monthOfYr, int date) {
                // Using 23:59:00 makes the last day count in full.
                endDate = DateUtils.createDateTimeWithSeconds(date, monthOfYr, yr, 23, 59, 0);
                etxtEndDate.setText(DateUtils.formatDateDisplay(endDate));
                etxtEndDate.setError(null);
            }
        }, DateUtils.getYear(LeaveApplyActivity.this.startDate), DateUtils.getMonth(LeaveApplyActivity.this.startDate),
                DateUtils.getDayOfMonth(LeaveApplyActivity.this.startDate));
        if (context.getResources().getBoolean(R.bool.isSmallDevice)) {
            picker.setTitle(null);
        } else {
            picker.setTitle(context.getString(R.string.leave_apply_end_date));
        }
        picker.getDatePicker().setMinDate(DateUtils.getMillis(startDate));
        picker.show();
    }

}
