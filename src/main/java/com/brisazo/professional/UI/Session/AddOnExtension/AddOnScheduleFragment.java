/*
 * Collects a date range and a daily start and end time from two chained picker flows, checks them
 * together with the host AddOnActivity's service and sub-service checks, and posts one of three
 * scheduling requests chosen by extensionMode and isPrimaryService. The date pickers fill
 * startDate and endDate and unlock the time pickers, which fill startTime and endTime; the submit
 * handler sends all four. An extension or add-on reply either opens an OTP dialog that finishes
 * the activity on success, or, for error codes 1 and 2, opens an AddOnErrorHandlingDialog. That
 * dialog reports back through onProfessionalSelected, which can list the conflicting sessions,
 * send an assign-service request or open ProfileActivity.
 */
package com.brisazo.professional.UI.Session.AddOnExtension;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.General.SessionsAdapter;
import com.brisazo.professional.UI.Profile.ProfileActivity;
import com.brisazo.professional.UI.Session.VerifyOTPDialog;
import com.brisazo.professional.Utils.DateUtils;
import com.brisazo.professional.Utils.ToastUtils;
import com.brisazo.professional.Utils.ViewShaker;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brisazo.logging.AppLogger;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import android.support.v4.app.Fragment;
import brisazo.model.ApiResponse;
import brisazo.model.Appointment;
import brisazo.model.NamedEntity;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.crash.CrashReporter;
import brisazo.storage.ProfileStore;

/**
 * Fragment for scheduling an add-on, an assignment to another professional or an extension of a session.
 * Use the {@link AddOnScheduleFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class AddOnScheduleFragment extends Fragment implements OnProfessionalSelectedListener {

    View rootView;
    @BindView(R.id.btnExtensionSubmit)
    Button btnExtensionSubmit;
    @BindView(R.id.txtlytExtensionDate)
    TextInputLayout txtlytExtensionDate;
    @BindView(R.id.topLayout)
    RelativeLayout topLayout;
    @BindView(R.id.etxtExtensionDate)
    TextInputEditText etxtExtensionDate;
    @BindView(R.id.txtlytExtensionTime)
    TextInputLayout txtlytExtensionTime;
    @BindView(R.id.etxExtensionTime)
    TextInputEditText etxExtensionTime;
    @BindView(R.id.recSessionConflicted)
    RecyclerViewExtended recSessionConflicted;
    @BindView(R.id.txtDateError)
    TextView txtDateError;
    @BindView(R.id.txtTimeError)
    TextView txtTimeError;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.progressAddOn)
    ProgressBar progressAddOn;
    private Context context;
    /**
     * Must be set by outside code before submit: validateInputs reads its service id and each of
     * the three requests sends its appointment id.
     */
    public Appointment session;
    /**
     * Stay null until the end-time picker accepts a range; then they hold DateUtils.formatTime
     * output for the start and end hour and minute.
     */
    private String startTime, endTime;
    /**
     * Set to the current moment in onCreate and later replaced by midnight of the two picked days;
     * a new range is only stored once both dates are picked.
     */
    private Date startDate, endDate;
    /**
     * Set true once both dates are picked and never set back to false after onCreate; gates the
     * time picker.
     */
    private boolean isDateSelected;
    /**
     * Starts as an empty list in onCreate and is replaced through setSubServices; its ids are sent
     * by the add-on and assign requests, and mode 2 needs it non-empty to pass validation.
     */
    public List<NamedEntity> subServices;
    /**
     * In mode 2, when isPrimaryService is false, its id replaces the session's service id as
     * serviceId in the assign request.
     */
    public NamedEntity subService;
    public boolean isPrimaryService;
    /**
     * Null until an extension or add-on reply carries error code 1; action 3 of
     * onProfessionalSelected shows it.
     */
    private ArrayList<Appointment> conflictedSessions;
    /**
     * 2 routes submit to an add-on or an assign request, and any other value to an extension; 1
     * also makes the assign request send only the session's own sub-service. It is passed on to
     * VerifyOTPDialog.
     */
    public int extensionMode;
    /**
     * Holds the host only when it implements AddOnListener; otherwise it stays null.
     */
    private AddOnListener callback;

    public AddOnScheduleFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of AddOnScheduleFragment.
     */

    public static AddOnScheduleFragment newInstance() {
        AddOnScheduleFragment fragment = new AddOnScheduleFragment();
        return fragment;
    }

    /**
     * Dereferences the bound views, so it must run after ButterKnife.bind, as onCreateView does.
     */
    private void setupListeners() {
        txtTitle.setVisibility(View.GONE);
        btnExtensionSubmit.setOnClickListener(v -> {
            if (validateInputs()) {
                progressAddOn.setVisibility(View.VISIBLE);
                // Mode 2 sends an add-on for a primary service and an assign request otherwise;
                // every other mode sends an extension. The progress bar shown here is hidden by
                // each request's response and error listeners.
                if (extensionMode == 2) {
                    if (isPrimaryService)
                        requestAddOn();
                    else
                        requestAssignService();
                } else
                    requestExtension();
            }
        });
        // Errors and any shown conflict list are cleared as soon as the picker opens, even if the
        // user then cancels it.
        etxtExtensionDate.setOnClickListener(v -> {
            showStartDatePicker();
            txtDateError.setVisibility(View.GONE);
            repositionSubmitButton();
            recSessionConflicted.setVisibility(View.GONE);
            txtTitle.setVisibility(View.GONE);
        });

        etxExtensionTime.setOnClickListener(v -> {
            txtTimeError.setVisibility(View.GONE);
            repositionSubmitButton();
            recSessionConflicted.setVisibility(View.GONE);
            txtTitle.setVisibility(View.GONE);
            // The time check needs the day from startDate, so time cannot be picked before a date
            // range exists.
            if (isDateSelected) {
                showStartTimePicker();
            } else {
                ToastUtils.showCenteredShortToast(context, getString(R.string.extension_time_validation));
            }
        });
    }

    /**
     * Removing and re-adding the button with fresh parameters drops the BELOW rule that action 3
     * sets, moving it back to the bottom of topLayout.
     */
    private void repositionSubmitButton() {
        topLayout.removeView(btnExtensionSubmit);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, recSessionConflicted.getId());
        params.setMargins(8, 8, 8, 8);
        topLayout.addView(btnExtensionSubmit, params);
    }

    /**
     * Reached from submit (mode 2, non-primary service) and from action 1 of the error dialog.
     * Unlike the other two requests it opens no OTP dialog: success shows a toast and a server
     * error is only logged.
     */
    private void requestAssignService() {

        Response.Listener<JSONObject> responseListener = response -> {

            // Both fields are emptied before the error check, so even a failed reply clears them,
            // while startDate, endDate and the times keep their values.
            etxtExtensionDate.setText("");
            etxExtensionTime.setText("");
            ApiResponse<JsonElement> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<JsonElement>>() {
            }.getType());
            progressAddOn.setVisibility(View.GONE);

            // A null error object is read as success.
            if (apiResponse.getError() == null) {
                ToastUtils.showCenteredShortToast(context, getString(R.string.add_on_assign_service));
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, AddOnScheduleFragment.class.getSimpleName(), "makeRequestForAssignService",
                        "API - Server returned Error - " + apiResponse.getError().toString());

            }

        };

        Response.ErrorListener errorListener = error -> {
            progressAddOn.setVisibility(View.GONE);
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, AddOnScheduleFragment.class.getSimpleName(), "makeRequestForAssignService",
                    "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
        };

        // Example: mode 2 with isPrimaryService false and a subService of id 7 sends serviceId 7;
        // mode 2 primary and every other mode send the session's service id.
        JSONObject jsonRequestParams = new JSONObject();
        try {
            if (extensionMode == 2) {
                if (isPrimaryService) {
                    jsonRequestParams.put("serviceId", session.getService().getId());
                } else {
                    jsonRequestParams.put("serviceId", subService.getId());
                }
            } else {
                jsonRequestParams.put("serviceId", session.getService().getId());
            }
            jsonRequestParams.put("id", session.getAppointmentId());
            JSONObject date = new JSONObject();
            date.put("startDateTime", DateUtils.formatDateTime(startDate));
            date.put("endDateTime", DateUtils.formatDateTime(endDate));
            date.put("startTime", startTime);
            date.put("endTime", endTime);
            // dateTimes always has exactly one entry holding the picked range and daily times.
            JSONArray dates = new JSONArray();
            dates.put(date);
            jsonRequestParams.put("dateTimes", dates);

            JSONArray subServices = new JSONArray();
            // Mode 1 sends the session's single sub-service; every other mode sends all ids from
            // subServices in list order, and an empty list gives an empty array.
            if (extensionMode == 1) {
                subServices.put(session.getSubService().getId());
            } else {
                for (int i = 0; i < this.subServices.size(); i++) {
                    subServices.put(this.subServices.get(i).getId());
                }
            }
            jsonRequestParams.put("subServices", subServices);
        } catch (JSONException e) {
            CrashReporter.report(e);
        }

        VolleyRequests.getInstance().sendJsonRequest(Method.POST, "https://api.example/API/Assign_service_other_professional.php", jsonRequestParams.toString(), responseListener, errorListener);
    }

    /**
     * Runs every check without stopping early, so all errors show at once. It returns false when
     * the date or time text is blank, the session's service id is 0, or mode 2 has no
     * sub-services.
     */
    private boolean validateInputs() {
        boolean isValid = true;
        if (TextUtils.isEmpty(etxtExtensionDate.getText().toString().trim())) {
            ViewShaker.shake(txtlytExtensionDate);
            txtDateError.setVisibility(View.VISIBLE);
            ViewShaker.shake(txtDateError);
            isValid = false;
        } else {
            txtDateError.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(etxExtensionTime.getText().toString().trim())) {
            ViewShaker.shake(txtlytExtensionTime);
            txtTimeError.setVisibility(View.VISIBLE);
            ViewShaker.shake(txtTimeError);
            isValid = false;
        } else {
            txtTimeError.setVisibility(View.GONE);
        }
        // Requires the host to be an AddOnActivity, or the cast throws ClassCastException;
        // validateService is called in both branches, and only isValid depends on the id.
        if (session.getService().getId() == 0) {
            ((AddOnActivity) getActivity()).validateService();
            isValid = false;
        } else {
            ((AddOnActivity) getActivity()).validateService();
        }

        // Sub-services are checked only in mode 2.
        if (extensionMode == 2) {
            if (subServices.size() == 0) {
                ((AddOnActivity) getActivity()).validateSubServices();
                isValid = false;
            } else {
                ((AddOnActivity) getActivity()).validateSubServices();
            }
        }
        return isValid;
    }

    /**
     * Opens a start-date dialog whose callback opens an end-date dialog; both days become midnight
     * dates through createDateTimeWithSeconds(day, month, year, 0, 0, 0).
     */
    private void showStartDatePicker() {

        final DatePickerDialog datePickerDialog = new DatePickerDialog
                (context, R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // startDate is taken only with the end date, so a cancelled end picker
                        // leaves the shown range as it was.
                        final Date pickedStart = DateUtils.createDateTimeWithSeconds(day, month, year, 0, 0, 0);
                        DatePickerDialog toDatePickerDialog = new DatePickerDialog(context, R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                startDate = pickedStart;
                                endDate = DateUtils.createDateTimeWithSeconds(dayOfMonth, monthOfYear, year, 0, 0, 0);
                                etxtExtensionDate.setText(DateUtils.formatDateDisplay(startDate) + " to " + DateUtils.formatDateDisplay(endDate));
                                // The old time text is cleared so a time range must be picked
                                // again against the new startDate.
                                etxExtensionTime.setText("");
                                isDateSelected = true;
                            }
                        }, year, month, day);
                        // The end picker cannot go before the picked start day, so ranges run
                        // forward; a one-day range with equal dates is allowed.
                        toDatePickerDialog.getDatePicker().setMinDate(DateUtils.getMillis(pickedStart));
                        // On devices where the isSmallDevice resource is true the dialog gets a
                        // null title.
                        String leaveEndDate = (context.getResources().getBoolean(R.bool.isSmallDevice)) ? null : context.getString(R.string.leave_apply_end_date);
                        toDatePickerDialog.setTitle(leaveEndDate);
                        toDatePickerDialog.show();
                    }
                }, DateUtils.getCurrentYear(), DateUtils.getCurrentMonth(), DateUtils.getCurrentDayOfMonth());

        // The minimum is the current moment, so days before today cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
        String leaveStartDate = (context.getResources().getBoolean(R.bool.isSmallDevice)) ? null : context.getString(R.string.leave_apply_start_date);
        datePickerDialog.setTitle(leaveStartDate);
        datePickerDialog.show();
    }

    /**
     * Sends only the appointment id and the date range, with no service or sub-service ids. It
     * uses Gson objects, whose addProperty throws no checked exception, so no try block is needed.
     */
    private void requestExtension() {

        Response.Listener<JSONObject> responseListener = response -> {

            ApiResponse<JsonElement> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<JsonElement>>() {
            }.getType());
            progressAddOn.setVisibility(View.GONE);
            // On success the reply's data must be an object with a numeric id; that id goes to
            // VerifyOTPDialog, whose success callback shows a toast and finishes the activity.
            if (apiResponse.getError() == null) {
                long sessionId = apiResponse.getData().getAsJsonObject().get("id").getAsLong();
                new VerifyOTPDialog(context, sessionId, extensionMode, new VerifyOTPDialog.OnOtpVerifiedListener() {
                    @Override
                    public void onSuccess() {
                        ToastUtils.showCenteredShortToast(context, getString(R.string.add_on_extension_success));
                        getActivity().finish();
                    }
                });
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, AddOnScheduleFragment.class.getSimpleName(), "makeRequestForExtension",
                        "API - Server returned Error - " + apiResponse.getError().toString());
                // Code 1 opens a conflict dialog and stores the conflicting sessions from data;
                // code 2 opens a not-available dialog; any other code is only logged.
                if (apiResponse.getError().getCode() == 1) {
                    // The dialog gets this fragment as its listener; conflictedSessions, which
                    // action 3 reads, is assigned just after the dialog is created.
                    new AddOnErrorHandlingDialog(context, true, apiResponse.getError().getMessage(), "Session Conflicted", this);
                    conflictedSessions = ApplicationController.gson.fromJson(apiResponse.getData(), new TypeToken<ArrayList<Appointment>>() {
                    }.getType());
                } else if (apiResponse.getError().getCode() == 2) {
                    new AddOnErrorHandlingDialog(context, false, apiResponse.getError().getMessage(), "Not Available", this);
                }
            }
        };

        Response.ErrorListener errorListener = (error) -> {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, AddOnScheduleFragment.class.getSimpleName(), "makeRequestForExtension",
                    "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
            progressAddOn.setVisibility(View.GONE);
        };

        JsonObject jsonRequestParams = new JsonObject();
        jsonRequestParams.addProperty("id", session.getAppointmentId());
        JsonObject date = new JsonObject();
        date.addProperty("startDateTime", DateUtils.formatDateTime(startDate));
        date.addProperty("endDateTime", DateUtils.formatDateTime(endDate));
        date.addProperty("startTime", startTime);
        date.addProperty("endTime", endTime);
        JsonArray dates = new JsonArray();
        dates.add(date);
        jsonRequestParams.add("dateTimes", dates);

        VolleyRequests.getInstance().sendJsonRequest(Method.POST, "https://api.example/API/Extend_service.php", jsonRequestParams.toString(),
                responseListener, errorListener);
    }

    /**
     * Unlike the assign request, serviceId comes from ProfileStore for this context rather than
     * from the session, and all ids in subServices are sent. Replies are handled the same way as
     * in requestExtension, with a different success toast.
     */
    private void requestAddOn() {

        Response.Listener<JSONObject> responseListener = response -> {

            ApiResponse<JsonElement> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<JsonElement>>() {
            }.getType());
            progressAddOn.setVisibility(View.GONE);
            if (apiResponse.getError() == null) {
                long sessionId = apiResponse.getData().getAsJsonObject().get("id").getAsLong();

                new VerifyOTPDialog(context, sessionId, extensionMode, new VerifyOTPDialog.OnOtpVerifiedListener() {
                    @Override
                    public void onSuccess() {
                        ToastUtils.showCenteredShortToast(context, getString(R.string.add_on_success));
                        getActivity().finish();
                    }
                });


            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, AddOnScheduleFragment.class.getSimpleName(), "makeRequestForAddOn",
                        "API - Server returned Error - " + apiResponse.getError().toString());
                if (apiResponse.getError().getCode() == 1) {
                    new AddOnErrorHandlingDialog(context, true, apiResponse.getError().getMessage(), "Session Conflicted", this);
                    conflictedSessions = ApplicationController.gson.fromJson(apiResponse.getData(), new TypeToken<ArrayList<Appointment>>() {
                    }.getType());
                } else if (apiResponse.getError().getCode() == 2) {
                    new AddOnErrorHandlingDialog(context, false, apiResponse.getError().getMessage(), "Not Available", this);
                }
            }
        };

        Response.ErrorListener errorListener = (error) -> {
            progressAddOn.setVisibility(View.GONE);
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, AddOnScheduleFragment.class.getSimpleName(), "makeRequestForAddOn",
                    "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
        };

        JSONObject jsonRequestParams = new JSONObject();
        try {
            jsonRequestParams.put("id", session.getAppointmentId());
            jsonRequestParams.put("serviceId", ProfileStore.getInstance().getServiceId(context));
            JSONArray dateJsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("startDateTime", DateUtils.formatDateTime(startDate));
            jsonObject.put("endDateTime", DateUtils.formatDateTime(endDate));
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            dateJsonArray.put(jsonObject);
            JSONArray subServicesArray = new JSONArray();
            for (int i = 0; i < subServices.size(); i++) {
                subServicesArray.put(subServices.get(i).getId());
            }
            jsonRequestParams.put("subServices", subServicesArray);
            jsonRequestParams.put("dateTimes", dateJsonArray);
        } catch (JSONException e) {
            CrashReporter.report(e);
        }

        VolleyRequests.getInstance().sendJsonRequest(Method.POST, "https://api.example/API/Add_on_service.php", jsonRequestParams.toString(), responseListener, errorListener);
    }

    // 3 shows the conflicting sessions, 1 assigns the service to another professional, 2 opens the professional list
    @Override
    public void onProfessionalSelected(int action) {

        // Shows the stored conflicts and moves the submit button below the list;
        // repositionSubmitButton moves it back when a picker field is tapped.
        if (action == 3) {
            topLayout.removeView(btnExtensionSubmit);
            txtTitle.setVisibility(View.VISIBLE);
            recSessionConflicted.setVisibility(View.VISIBLE);
            recSessionConflicted.setupDefaultHandlers();
            recSessionConflicted.setLayoutManager(new LinearLayoutManager((context)));
            // The adapter gets conflictedSessions as it stands, which is null unless a code-1
            // reply has arrived.
            recSessionConflicted.setAdapter(new SessionsAdapter(context, recSessionConflicted, conflictedSessions));
            RelativeLayout.LayoutParams buttonposition = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonposition.addRule(RelativeLayout.BELOW, recSessionConflicted.getId());
            buttonposition.setMargins(8, 8, 8, 8);
            topLayout.addView(btnExtensionSubmit, buttonposition);
        }
        if (action == 1) {
            requestAssignService();
        }
        if (action == 2) {
            // Started from the stored context, which onCreate set to the host activity.
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("isFromAssignService", true);
            context.startActivity(intent);
        }
    }

    /**
     * Keeps the passed list itself, not a copy, so the caller's later changes to it are seen here.
     */
    protected void setSubServices(ArrayList<NamedEntity> subServices) {
        this.subServices = subServices;
    }

    protected void setSubService(NamedEntity subService) {
        this.subService = subService;
    }

    /**
     * Opens a start-time dialog whose callback checks the time and then opens an end-time dialog.
     * The end dialog starts one hour after the chosen start.
     */
    public void showStartTimePicker() {
        // This moment, taken when the dialog opens, is the now that the chosen start is compared
        // against.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                // The start is the chosen hour and minute on startDate's midnight. Example: opened
                // at 14:20:30 on the start day, a pick of 14:20 gives 14:20:00, which is earlier,
                // so it is refused.
                Calendar selectedCalender = Calendar.getInstance();
                selectedCalender.setTime(startDate);
                selectedCalender.set(Calendar.MINUTE, selectedMinute);
                selectedCalender.set(Calendar.HOUR_OF_DAY, selectedHour);
                if (calendar.getTimeInMillis() > selectedCalender.getTimeInMillis()) {
                    ToastUtils.showCenteredShortToast(context, getString(R.string.extension_time_error));
                } else {
                    TimePickerDialog endTimePickerDialog = new TimePickerDialog(context,
                            R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int selectedHour1, int selectedMinute1) {
                            // Each time is encoded as hour*100+minute. Example: 9:30 gives 930 and
                            // 10:15 gives 1015, so the range is accepted; 23:00 to 01:00 gives
                            // 2300 and 100 and is refused, as is an end equal to the start.
                            int startInt = selectedHour * 100 + selectedMinute;
                            int endInt = selectedHour1 * 100 + selectedMinute1;
                            if (startInt < endInt) {
                                startTime = DateUtils.formatTime(selectedHour, selectedMinute);
                                endTime = DateUtils.formatTime(selectedHour1, selectedMinute1);
                                etxExtensionTime.setText(DateUtils.formatTime12HourFromString(startTime) + " to " + DateUtils.formatTime12HourFromString(endTime));
                            } else {
                                ViewShaker.shake(etxExtensionTime);
                                // The inline error is hidden and the toast carries the message
                                // instead; the previous time text and values are left unchanged.
                                txtTimeError.setVisibility(View.GONE);
                                ToastUtils.showCenteredShortToast(context, getString(R.string.availability_start_end_time_check));
                            }
                        }
                    }, selectedHour + 1, selectedMinute, false);
                    endTimePickerDialog.setTitle(context.getString(R.string.availabilty_end_time));
                    endTimePickerDialog.show();
                }
            }
        }, hour, minute, false);
        timePickerDialog.setTitle(context.getString(R.string.availabilty_start_time));
        timePickerDialog.show();
    }

    /**
     * A host that does not implement AddOnListener is accepted; the ClassCastException is caught
     * and callback stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (AddOnListener) context;
        } catch (ClassCastException e) {
        }
    }

    /**
     * Resets the date state on each creation and stores the activity as context for the dialogs,
     * toasts and requests.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        subServices = new ArrayList<>();
        startDate = new Date();
        endDate = new Date();
        isDateSelected = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.addon_schedule_fragment, container, false);
        // Binding must come before setupListeners, which uses the bound views.
        ButterKnife.bind(this, rootView);
        setupListeners();
        return rootView;
    }
}
