/*
 * Lets the professional move a session to a new date and time at least 24 hours ahead, together
 * with a written reason. Tapping the time field opens a date picker and then a time picker; an
 * accepted choice is stored in selectedDateTime and shown in 12-hour format. The reschedule button
 * checks that both a time and a reason are present, then posts the session id, formatted start
 * time and reason. A static rescheduling flag, set by showProgress and cleared by hideProgress,
 * blocks both taps while a request is pending. The constructor does not show the dialog, so the
 * caller must.
 */
package com.brisazo.professional.UI.Session;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.Utils.DateUtils;
import com.brisazo.professional.Utils.InputValidator;
import com.brisazo.professional.Utils.LoaderHelper;
import com.brisazo.professional.Utils.ToastUtils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.model.ApiResponse;
import brisazo.model.Session;
import brisazo.logging.AppLogger;

public class RescheduleDialog extends Dialog {
    /**
     * Static, so it is shared by every RescheduleDialog: while one instance waits for a reply,
     * taps in any other instance are ignored too.
     */
    private static boolean rescheduling = false;
    @BindView(R.id.etxtTime)
    TextInputEditText etxtTime;
    @BindView(R.id.txtlytTime)
    TextInputLayout txtlytTime;
    @BindView(R.id.etxtRescheduleReason)
    TextInputEditText etxtRescheduleReason;
    @BindView(R.id.tilRescheduleReason)
    TextInputLayout tilRescheduleReason;
    @BindView(R.id.progressReschedule)
    ProgressBar progressReschedule;

    private Context context;
    /**
     * Null until the time picker accepts a value; the button handler treats null as no time
     * chosen.
     */
    private Date selectedDateTime;
    private long sessionId;

    public RescheduleDialog(Context context, long id) {
        super(context);
        this.context = context;
        this.sessionId = id;
        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(1);
        setContentView(R.layout.session_reschedule_dialog);
        this.context = context;
        ButterKnife.bind(this);
    }

    private void submitReschedule() {
        Response.Listener<JSONObject> responseListener = response -> {
            ApiResponse<Session> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<Session>>() {
            }.getType());
            // On success the dialog closes, and the pending flag is cleared by hideProgress below.
            if (apiResponse.getError() == null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "RescheduleDialog", "makeRequestForRescheduling", "API - Success - ");
                ToastUtils.showCenteredShortToast(context, context.getString(R.string.reschedule_success));
                dismiss();
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "RescheduleDialog", "makeRequestForRescheduling", apiResponse.getError().toString());
                // Codes 1 and 2 get local messages, and any other code shows the server text.
                // Every server error also closes the dialog, while a network error leaves it open
                // for another try.
                switch (apiResponse.getError().getCode()) {
                    case 1:
                        ToastUtils.showCenteredShortToast(context, context.getString(R.string.reschedule_not_found));
                        break;
                    case 2:
                        ToastUtils.showCenteredShortToast(context, context.getString(R.string.reschedule_completed_session));
                        break;
                    default:
                        ToastUtils.showCenteredShortToast(context, apiResponse.getError().getMessage());
                        break;
                }
                dismiss();
            }
            // Runs after either branch, so a server reply always clears the pending flag.
            hideProgress();
        };
        Response.ErrorListener errorListener = error -> {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "RescheduleDialog", "makeRequestForRescheduling", "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
            hideProgress();
        };
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("id", sessionId);
        requestParams.addProperty("startDateTime", DateUtils.formatDateTime(selectedDateTime));
        requestParams.addProperty("reason", etxtRescheduleReason.getText().toString().trim());
        // Set before queuing so the flag is already up if the user taps again before the reply.
        showProgress();
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://server.example/API/Reschedule_session.php", requestParams.toString(), responseListener, errorListener);
    }

    private void showDateTimePicker() {
        Calendar myCalendar = Calendar.getInstance();
        // Hour and minute are read before the day is added; they become the time picker's starting
        // values.
        int hour = myCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = myCalendar.get(Calendar.MINUTE);
        // Moving the calendar to tomorrow gives the date picker's minimum, so today cannot be
        // chosen.
        myCalendar.add(Calendar.DAY_OF_YEAR, 1);
        DatePickerDialog dialogDatePicker = new DatePickerDialog(context, R.style.DatePickerTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        new TimePickerDialog(context, R.style.TimePickerTheme, (view1, hourOfDay, minute) -> {
                            // A rejected time leaves the earlier choice in place.
                            Date previous = selectedDateTime;
                            selectedDateTime = DateUtils.createDateTime(dayOfMonth, month, year, hourOfDay, minute);
                            // Integer division truncates, so 1439.9 minutes ahead counts as 1439
                            // and is rejected; e.g. picking tomorrow 9:00 at 9:30 today gives 1410
                            // minutes and fails, while tomorrow 10:00 gives 1470 and passes.
                            long diff = DateUtils.getMillis(selectedDateTime) - DateUtils.getCurrentTimeMillis();
                            long diffMinutes = diff / (60 * 1000);
                            // The new time must be at least 24 hours ahead
                            if (diffMinutes < 1440) {
                                ToastUtils.showCenteredShortToast(context, context.getString(R.string.reschedule_error_hrs));
                                selectedDateTime = previous;
                            } else {
                                etxtTime.setText(DateUtils.formatDateTime12Hour(selectedDateTime));
                            }
                        }, hour, minute, false).show();
                    }
                }, DateUtils.getCurrentYear(), DateUtils.getCurrentMonth(), DateUtils.getCurrentDayOfMonth());
        dialogDatePicker.getDatePicker().setMinDate(myCalendar.getTimeInMillis());
        dialogDatePicker.show();
    }

    private void showProgress() {
        rescheduling = true;
        // The keyboard is hidden through the owner activity as the request starts.
        LoaderHelper.hideKeyboard(getOwnerActivity());
        progressReschedule.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        rescheduling = false;
        progressReschedule.setVisibility(View.GONE);
    }

    @OnClick({R.id.etxtRescheduleTime, R.id.btnReschedule})
    public void onViewClicked(View view) {
        // Becomes true only in the reason branch, and only when the date check also passed.
        boolean isValid = false;
        switch (view.getId()) {
            case R.id.etxtRescheduleTime:
                // While a request is pending the picker stays closed, so the chosen time cannot
                // change under it.
                if (!rescheduling)
                    showDateTimePicker();
                break;
            case R.id.btnReschedule:
                if (!rescheduling) {
                    boolean isDateValid = true;
                    // Both fields are checked before the decision, so a missing time and a missing
                    // reason are flagged together.
                    if (selectedDateTime == null) {
                        InputValidator.setInputError(context, txtlytTime, context.getString(R.string.reschedule_error));
                        isDateValid = false;
                    } else {
                        InputValidator.clearInputError(context, txtlytTime);
                    }
                    if (TextUtils.isEmpty(etxtRescheduleReason.getText().toString().trim())) {
                        InputValidator.setInputError(context, tilRescheduleReason, context.getString(R.string.reschedule_error_reason));
                    } else {
                        InputValidator.clearInputError(context, tilRescheduleReason);
                        isValid = isDateValid;
                    }
                    if (isValid) {
                        submitReschedule();
                    }
                }
                break;
        }
    }
}
