/*
 * Shows and edits a professional's weekly availability. A radio group picks one of seven days, and
 * a list shows that day's time slots with their locations. Swiping a row left deletes its slot
 * after a confirm dialog, and a separate dialog adds a slot to one or more days or edits a
 * long-pressed one. All paths share the seven-entry schedules list, where index 0 to 6 matches
 * availableDay 1 to 7 and the radio buttons in order. The view first fills the list with empty
 * days, then fetches the server's data and checks today's button, which creates the adapter for
 * that day. Adds, edits and deletes change schedules in place and post to the server, and a failed
 * add or edit puts back the snapshot taken before the change.
 */
package com.brisazo.professional.UI.Profile;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.General.DialogUtils;
import com.brisazo.professional.UI.Location.LocationActivity;
import com.brisazo.professional.Utils.AvailabilityRadioButton;
import com.brisazo.professional.Utils.DateUtils;
import com.brisazo.professional.Utils.LoaderHelper;
import com.brisazo.professional.Utils.SnackbarUtils;
import com.brisazo.professional.Utils.ViewShaker;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import android.support.v4.app.Fragment;
import brisazo.logging.AppLogger;
import brisazo.model.ApiResponse;
import brisazo.model.DayAvailability;
import brisazo.model.NamedEntity;
import brisazo.model.TimeSlot;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.storage.AppPrefs;

/**
 * Listens to the day radio group itself, so each change of day swaps in a new adapter for that
 * day.
 */
public class AvailabilityFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.rgrpAvailDays)
    RadioGroup rgrpAvailDays;
    @BindView(R.id.recyclerSchedule)
    RecyclerViewExtended recyclerSchedule;
    @BindView(R.id.progressAvailability)
    ProgressBar progressAvailability;

    /**
     * The latest dialog opened, kept so onActivityResult can hand it the chosen location; each new
     * add or edit replaces it.
     */
    private AddEditAvailabilityDialog addEditDialog;

    /**
     * Holds seven entries after onCreateView, one per weekday, Sunday first. Every other method
     * indexes into it by day index, so its size must stay seven.
     */
    private List<DayAvailability> schedules = new ArrayList<>();
    /**
     * Adapter for the day now shown. Each new adapter stores itself here from its constructor, and
     * the field stays null until a day is first checked.
     */
    private AvailabilityScheduleAdapter scheduleAdapter;

    private Context context;
    private View rootView;
    Unbinder unbinder;
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.profile_availability_frag, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        context = getActivity();

        recyclerSchedule.setLayoutManager(new LinearLayoutManager(context));
        recyclerSchedule.setLayoutManager(new LinearLayoutManager(context));
        recyclerSchedule.setHasFixedSize(true);
        // The handler passed here opens the same add dialog as the add button, through
        // addSchedule.
        recyclerSchedule.setupHandlers(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSchedule();
            }
        });

        // No drag directions, swipe to the left only
        ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                scheduleAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // 4 is ItemTouchHelper.LEFT, the only swipe direction this callback enables.
                if (direction == 4) {
                    try {
                        // The position is captured now because the dialog answers later, and both
                        // answers act on this same row.
                        final int position = viewHolder.getAdapterPosition();
                        DialogUtils.showTwoButtonAlert(context,
                                getString(R.string.delete_alert_label, getString(R.string.availabilty_delete_title_placeholder)),
                                getString(R.string.delete_alert_message, getString(R.string.availability_session)),
                                getString(R.string.dialog_yes_label),
                                getString(R.string.dialog_no_label),
                                (dialog, which) -> {
                                    // Deletion waits for the server: the row leaves the list only
                                    // when deleteItemAt's request succeeds.
                                    scheduleAdapter.deleteItemAt(position);
                                },
                                (dialog, which) -> {
                                    // Rebinding the row brings the swiped foreground back over the
                                    // item.
                                    scheduleAdapter.notifyItemChanged(position);
                                });
                    } catch (Exception e) {
                    }

                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only the foreground was moved during the swipe, so only its translation is
                // reset.
                final View foregroundView = ((AvailabilityScheduleAdapter.ViewHolder) viewHolder).viewForeground;
                getDefaultUIUtil().clearView(foregroundView);
            }

            @Override
            public int convertToAbsoluteDirection(int dragFlags, int swipeFlags) {
                return super.convertToAbsoluteDirection(dragFlags, swipeFlags);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                final View foregroundView = ((AvailabilityScheduleAdapter.ViewHolder) viewHolder).viewForeground;
                // 1: swiping
                if (actionState == 1) {
                    // While swiping, only the foreground layout follows the finger at full offset,
                    // and the rest of the row stays behind it.
                    getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
                } else {
                    // In other states the whole row moves at a quarter of the offset; for example,
                    // a dX of 200 draws it 200 / 4 = 50 pixels over.
                    super.onChildDraw(c, recyclerView, viewHolder, dX / 4.f, dY, actionState, isCurrentlyActive);
                }
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                final View foregroundView = ((AvailabilityScheduleAdapter.ViewHolder) viewHolder).viewForeground;
                if (actionState == 1) {
                    // The over-draw pass receives a quarter of dX in both branches.
                    getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX / 4f, dY, actionState, isCurrentlyActive);
                } else {
                    super.onChildDrawOver(c, recyclerView, viewHolder, dX / 4.0f, dY, actionState, isCurrentlyActive);
                }
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerSchedule);

        // Set before the fetch, so checking today's button in the response creates that day's
        // adapter.
        rgrpAvailDays.setOnCheckedChangeListener(this);

        // Seven empty days, availableDay 1..7, must exist before the fetch, because
        // updateSchedules replaces entries by index. Days the server omits stay empty. A view
        // created again (the profile's tabs rebuilt) adds none to the seven it has.
        for (int i = schedules.size() + 1; i <= 7; i++) {
            schedules.add(new DayAvailability(i));
        }
        fetchAvailability();
        return rootView;
    }

    /**
     * Maps a radio button id to a day index from 0 to 6 in button order. Any other id gives -1,
     * including the -1 returned when nothing is checked, and the dialog treats -1 as no day
     * preselected.
     */
    private int dayIndexFromId(int id) {
        switch (id) {
            case R.id.rbtnAvailDay1:
                return 0;
            case R.id.rbtnAvailDay2:
                return 1;
            case R.id.rbtnAvailDay3:
                return 2;
            case R.id.rbtnAvailDay4:
                return 3;
            case R.id.rbtnAvailDay5:
                return 4;
            case R.id.rbtnAvailDay6:
                return 5;
            case R.id.rbtnAvailDay7:
                return 6;
        }
        return -1;
    }

    /**
     * Puts each incoming day at index availableDay - 1 and marks its radio button as scheduled
     * when it has at least one slot. For example, a day with availableDay 3 and two slots replaces
     * entry 2 and marks the third button. Days not in the list keep their entry and their mark.
     * Called with the fragment's own list, it only refreshes the marks.
     */
    private void updateSchedules(List<DayAvailability> schedules) {
        for (DayAvailability schedule : schedules) {
            this.schedules.set(schedule.getAvailableDay() - 1, schedule);
            ((AvailabilityRadioButton) rgrpAvailDays.getChildAt(schedule.getAvailableDay() - 1)).setScheduled(schedule.getWorkingHours().size() > 0);
        }
    }

    /**
     * Shared by the fetch, delete and save requests; each of their callbacks that still finds a
     * view ends with hideLoading.
     */
    private void showLoading() {
        loading = true;
        LoaderHelper.hideKeyboard(getActivity());
        progressAvailability.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loading = false;
        progressAvailability.setVisibility(View.GONE);
    }


    /**
     * Loads all days from the server, merges them into schedules and checks today's button. On a
     * server error only a snackbar is shown: nothing is checked and no adapter exists yet.
     */
    public void fetchAvailability() {
        Response.Listener<JSONObject> responseListener = response -> {
            // a reply that comes after the view is gone has nothing left to update
            if (getView() == null) return;
            // The reply is parsed as a list of DayAvailability inside the API envelope, and an
            // error field takes priority over any data.
            ApiResponse<List<DayAvailability>> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<ArrayList<DayAvailability>>>() {
            }.getType());
            if (apiResponse.getError() != null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "AvailabilityFragment", "getAvailabilityData", "API - Server returned Error - " + apiResponse.getError().toString());
                SnackbarUtils.showSnackbar(context, rootView, apiResponse.getError().getMessage());
            } else {
                updateSchedules(apiResponse.getData());

                // By default the current day of the week is selected
                ((AvailabilityRadioButton) rgrpAvailDays.getChildAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1)).setChecked(true);
            }
            hideLoading();
        };
        Response.ErrorListener errorListener = error -> {
            if (getView() == null) return;
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "AvailabilityFragment", "getAvailabilityData", "API Error");
            // Passes the error to the shared handler; no retry follows.
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
            hideLoading();
        };
        showLoading();
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.GET, "https://api.example/API/Get_Availability_details.php", null, responseListener, errorListener);
    }

    @OnClick(R.id.btnAddAvailDay)
    public void addSchedule() {
        // The dialog shows itself from its constructor, and the field keeps it so the location
        // screen's result can reach it. If no button is checked, the day is -1 and no box starts
        // checked.
        addEditDialog = new AddEditAvailabilityDialog(context, dayIndexFromId(rgrpAvailDays.getCheckedRadioButtonId()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set for every result, whatever its request code.
        ProfileActivity.skipRefresh = true;
        // 123 is the request code the dialog's location button uses to start the location screen.
        if (requestCode == 123) {
            if (addEditDialog != null && data != null) {
                // The chosen location comes back as a serializable extra; when it is missing, the
                // dialog's location stays unchanged.
                NamedEntity location = (NamedEntity) data.getSerializableExtra("locationPref");
                if (location != null) {
                    addEditDialog.setLocation(location);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int day = dayIndexFromId(checkedId);
        if (day != -1) {
            // Builds a fresh adapter for each day. Its constructor also makes it the fragment's
            // current adapter, which the swipe and save paths use.
            AvailabilityScheduleAdapter adapter = new AvailabilityScheduleAdapter(day);
            recyclerSchedule.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views. Network callbacks that arrive later see getView() as null and
        // return before touching them.
        unbinder.unbind();
    }

    /**
     * Shows the working hours of one day. It reads schedules directly on every call, so changes to
     * that list appear after a notify call.
     */
    class AvailabilityScheduleAdapter extends RecyclerView.Adapter {

        /**
         * Index from 0 to 6 into schedules, fixed for the adapter's life; showing another day
         * means building another adapter.
         */
        private int dayIndex;

        AvailabilityScheduleAdapter(int day) {
            this.dayIndex = day;
            // Registering here means the most recently built adapter is the one the swipe callback
            // and save path notify.
            scheduleAdapter = this;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.profile_availability_cell, parent, false));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.imgScheduleIcon)
            ImageView imgScheduleIcon;
            @BindView(R.id.txtTime)
            TextView txtTime;
            @BindView(R.id.txtLocation)
            TextView txtLocation;
            @BindView(R.id.view_foreground)
            RelativeLayout viewForeground;

            public ViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);

                v.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The tag holds the row's position, set in bindItem. The slot is read from
                        // this adapter's day and passed with that position, so the edit removes
                        // the right entry.
                        TimeSlot data = schedules.get(dayIndex).getWorkingHours().get((Integer) v.getTag());
                        // The dialog's day comes from the checked button, which is the day this
                        // adapter shows, since each check replaces the adapter.
                        addEditDialog = new AddEditAvailabilityDialog(context, dayIndexFromId(rgrpAvailDays.getCheckedRadioButtonId()), data, (Integer) v.getTag());
                        return true;
                    }
                });
            }
        }

        /**
         * Sends a delete for the slot at position on this adapter's day. On success it removes the
         * slot locally, refreshes the marks and rows, and clears the stored available flag when no
         * day has any slot left. The request carries the day with only the deleted slot in its
         * working hours. The list is not changed until the server answers, and position is used
         * again in the reply, so it must still point at the same slot.
         */
        public void deleteItemAt(int position) {

            TimeSlot deleteSlot = schedules.get(dayIndex).getWorkingHours().get(position);
            DayAvailability deleteAvailabilty = schedules.get(dayIndex);
            JsonArray availArray = new JsonArray();
            JsonObject availabilityDays = new JsonObject();
            availabilityDays.addProperty("availableDay", deleteAvailabilty.getAvailableDay());
            JsonArray workingHoursDetailsArray = new JsonArray();
            for (TimeSlot workingHourDetails : deleteAvailabilty.getWorkingHours()) {
                // Compared by identity, so only the exact slot object at position is sent, even
                // when another slot has the same times and location.
                if (workingHourDetails == deleteSlot) {
                    JsonObject workingHoursDetails = new JsonObject();
                    workingHoursDetails.addProperty("startTime", workingHourDetails.getStartTime());
                    workingHoursDetails.addProperty("endTime", workingHourDetails.getEndTime());
                    workingHoursDetails.addProperty("selectedLocation", workingHourDetails.getSelectedLocation().getId());
                    workingHoursDetailsArray.add(workingHoursDetails);
                }
            }
            availabilityDays.add("workingHours", workingHoursDetailsArray);
            availArray.add(availabilityDays);
            String logMessage = "Availability deleted for" + deleteAvailabilty.getAvailableDay() + "start time" + deleteSlot.getStartTime() + "end time" + deleteSlot.getEndTime();
            VolleyRequests.getInstance().sendLogEvent(context, logMessage);

            Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (getView() == null) return;
                    ApiResponse<JsonElement> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<JsonElement>>() {
                    }.getType());
                    if (apiResponse.getError() == null) {
                        // The slot is removed before updateSchedules, so the radio mark turns off
                        // when this was the day's last slot.
                        schedules.get(dayIndex).getWorkingHours().remove(position);
                        updateSchedules(schedules);
                        AvailabilityScheduleAdapter.this.notifyDataSetChanged();
                        AppLogger.getInstance().log(AppLogger.LogLevel.Info, "AvailabilityFragment", "deleteItemAt", "Suceess for API");
                        SnackbarUtils.showSnackbar(context, rootView, getString(R.string.availability_deleted));
                        // Totals the slots over all seven days; for example, one slot left on
                        // Monday gives 1 and keeps the flag.
                        int countAvail = 0;
                        for (DayAvailability scheduleLeft : schedules) {
                            countAvail += scheduleLeft.getWorkingHours().size();
                        }
                        if (countAvail == 0) {
                            // No slots left on any day
                            AppPrefs.getInstance().setAvailable(context, false);
                        }
                        ((ProfileActivity) context).refreshProfile();
                    } else {
                        AppLogger.getInstance().log(AppLogger.LogLevel.Error, "AvailabilityFragment", "deleteItemAt", apiResponse.getError().toString());
                    }
                    hideLoading();
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getView() == null) return;
                    if (error != null) {
                        AppLogger.getInstance().log(AppLogger.LogLevel.Error, "AvailabilityFragment", "deleteItemAt", "error Response" + error.getMessage(), null);
                    } else {
                        AppLogger.getInstance().log(AppLogger.LogLevel.Error, "AvailabilityFragment", "deleteItemAt", "error Response - unknown", null);
                    }
                    VolleyErrorHandler.getVolleyErrorMessage(context, error);
                    hideLoading();
                }
            };
            showLoading();
            VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://api.example/API/Delete_Availability.php", availArray.toString(), responseListener, errorListener);
        }

        /**
         * Stores position in the row's tag so the long-press handler can find the slot. The texts
         * come from the slot's display time and its location name.
         */
        public void bindItem(final ViewHolder holder, int position) {
            holder.itemView.setTag(position);
            final TimeSlot timeSlot = schedules.get(dayIndex).getWorkingHours().get(position);
            holder.txtTime.setText(timeSlot.getDisplayTime());
            holder.txtLocation.setText(timeSlot.getSelectedLocation().getName());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
            bindItem((ViewHolder) v, position);
        }

        @Override
        public int getItemCount() {
            // The count follows the day's live list, so a notify call after an add or remove keeps
            // the rows and the data in step.
            return schedules.get(dayIndex).getWorkingHours().size();
        }
    }

    /**
     * Dialog that adds one slot to any checked days or edits one existing slot. Time comes from
     * two nested time pickers and location from the location screen. Apply validates the input,
     * checks for overlaps on each checked day, snapshots all days, edits schedules in place and
     * posts the changed days.
     */
    class AddEditAvailabilityDialog extends Dialog {

        @BindView(R.id.btnSetLocation)
        Button btnSetLocation;
        @BindView(R.id.chkAvailDay1)
        CheckBox chkAvailDay1;
        @BindView(R.id.chkAvailDay2)
        CheckBox chkAvailDay2;
        @BindView(R.id.chkAvailDay3)
        CheckBox chkAvailDay3;
        @BindView(R.id.chkAvailDay4)
        CheckBox chkAvailDay4;
        @BindView(R.id.chkAvailDay5)
        CheckBox chkAvailDay5;
        @BindView(R.id.chkAvailDay6)
        CheckBox chkAvailDay6;
        @BindView(R.id.chkAvailDay7)
        CheckBox chkAvailDay7;
        @BindView(R.id.btnSetTime)
        Button btnSetTime;
        @BindView(R.id.btnApply)
        Button btnApply;
        @BindView(R.id.txtError)
        TextView txtError;
        @BindView(R.id.llytAvailableDays)
        LinearLayout llytAvailableDays;
        @BindView(R.id.rlytParent)
        RelativeLayout rlytParent;
        /**
         * Kept as strings in the form DateUtils.formatTime returns; onBtnSetTimeClicked reads the
         * hour from characters 0 to 2 and the minute from characters 3 to 5.
         */
        private String startTime;
        private String endTime;
        private NamedEntity location;
        /**
         * Both stay -1 when adding; editing sets them to the slot's position and its day's index.
         */
        private int editIndex = -1;
        private int dayIndex = -1;
        /**
         * Null when adding. When editing, the overlap check skips this exact object, so the slot
         * does not clash with its own old version.
         */
        private TimeSlot editingSlot;
        /** Each day's slots as they were before the change being saved. */
        private List<List<TimeSlot>> savedHours;

        public AddEditAvailabilityDialog(Context context, int day) {
            this(context, day, null, -1);
        }

        /**
         * Preselects the box for day, where 0 is the first box, Sunday. When editing, it fills the
         * time, location and Apply label from the slot. A day outside 0 to 6 leaves every box
         * clear. The dialog is shown before the constructor returns.
         */
        public AddEditAvailabilityDialog(Context context, int day, TimeSlot editingSlot, int editIndex) {
            super(context);
            setContentView(R.layout.profile_availability_add_dialog);
            // Binding must follow setContentView, since the views are looked up in the content
            // just set.
            ButterKnife.bind(this);

            switch (day) {
                case 0:
                    chkAvailDay1.setChecked(true);
                    break;
                case 1:
                    chkAvailDay2.setChecked(true);
                    break;
                case 2:
                    chkAvailDay3.setChecked(true);
                    break;
                case 3:
                    chkAvailDay4.setChecked(true);
                    break;
                case 4:
                    chkAvailDay5.setChecked(true);
                    break;
                case 5:
                    chkAvailDay6.setChecked(true);
                    break;
                case 6:
                    chkAvailDay7.setChecked(true);
                    break;
            }

            if (editingSlot != null) {
                this.editingSlot = editingSlot;
                startTime = editingSlot.getStartTime();
                endTime = editingSlot.getEndTime();
                location = editingSlot.getSelectedLocation();
                btnSetTime.setText(editingSlot.getDisplayTime());
                btnSetLocation.setText(editingSlot.getSelectedLocation().getName());
                this.editIndex = editIndex;
                this.dayIndex = day;
                btnApply.setText(getString(R.string.profile_avail_edit));
            }
            show();
        }

        /**
         * Called with the location screen's result; the value it sets also meets Apply's
         * requirement for a location.
         */
        public void setLocation(NamedEntity location) {
            btnSetLocation.setText(location.getName());
            this.location = location;
        }

        /**
         * Posts the given days, each with all of its current slots, not only the new one. On
         * success the dialog closes and the marks and rows refresh. On a server or network error,
         * schedules returns to the snapshot.
         */
        private void saveAvailability(ArrayList<DayAvailability> availabilityList) {
            Response.Listener<JSONObject> responseListener = response -> {
                // This getView() is the fragment's, so a reply that arrives after the fragment's
                // view is gone is dropped.
                if (getView() == null) return;
                ApiResponse<JsonElement> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<JsonElement>>() {
                }.getType());
                if (apiResponse.getError() == null) {
                    dismiss();
                    // schedules already holds the new slots, so this only refreshes the day marks.
                    updateSchedules(schedules);
                    // no adapter yet when the first fetch failed and no day was checked
                    if (scheduleAdapter != null)
                        scheduleAdapter.notifyDataSetChanged();
                    AppLogger.getInstance().log(AppLogger.LogLevel.Info, "AvailabilityFragment", "callAddEditAPI", "Suceess for API");
                    SnackbarUtils.showSnackbar(context, rootView, getString(R.string.availability_update));
                } else {
                    // Undoes the in-place changes made in onBtnApplyClicked; the dialog stays open
                    // with its values.
                    restoreSaved();
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "AvailabilityFragment", "callAddEditAPI", apiResponse.getError().toString());
                }
                AppPrefs.getInstance().setAvailable(context, true);
                ((ProfileActivity) context).refreshProfile();
                hideLoading();
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getView() == null) return;
                    if (error != null) {
                        AppLogger.getInstance().log(AppLogger.LogLevel.Error, "AvailabilityFragment", "callAddEditAPI", "error Response" + error.getMessage(), null);
                    } else {
                        AppLogger.getInstance().log(AppLogger.LogLevel.Error, "AvailabilityFragment", "callAddEditAPI", "error Response - unknown", null);
                    }
                    VolleyErrorHandler.getVolleyErrorMessage(context, error);
                    restoreSaved();
                    hideLoading();
                }
            };
            showLoading();
            // The payload has one object per day, with availableDay and workingHours, and each
            // slot carries its start, end and location id.
            JsonArray availArray = new JsonArray();
            for (DayAvailability availability : availabilityList) {
                JsonObject availabilityDays = new JsonObject();
                availabilityDays.addProperty("availableDay", availability.getAvailableDay());
                JsonArray workingHoursDetailsArray = new JsonArray();
                for (TimeSlot workingHourDetails : availability.getWorkingHours()) {
                    JsonObject workingHoursDetails = new JsonObject();
                    workingHoursDetails.addProperty("startTime", workingHourDetails.getStartTime());
                    workingHoursDetails.addProperty("endTime", workingHourDetails.getEndTime());
                    workingHoursDetails.addProperty("selectedLocation", workingHourDetails.getSelectedLocation().getId());
                    workingHoursDetailsArray.add(workingHoursDetails);
                }
                availabilityDays.add("workingHours", workingHoursDetailsArray);
                availArray.add(availabilityDays);
            }

            VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://api.example/API/update_Availability_details.php", availArray.toString(), responseListener, errorListener);

        }

        /** Puts back each day's slots as they were before the save that failed. */
        private void restoreSaved() {
            // Relies on savedHours having been filled for all seven days before saveAvailability
            // ran. Each day's list object is kept and only its contents are replaced, so the
            // adapter's reads of it stay valid.
            for (int day = 0; day < schedules.size(); day++) {
                schedules.get(day).getWorkingHours().clear();
                schedules.get(day).getWorkingHours().addAll(savedHours.get(day));
            }
        }

        /**
         * Returns false when slot shares any time with a slot on the given day, other than the one
         * being edited. Ends are open: with an existing slot from 9 to 12, a new one from 12 to 14
         * passes because 12 < 12 is false, while one from 11 to 13 fails because 13 > 9 and 11 <
         * 12.
         */
        private boolean isNonOverlapping(List<TimeSlot> timeSlots, TimeSlot slot) {
            long slotStart = slot.getStartTimeValue();
            long slotEnd = slot.getEndTimeValue();
            for (TimeSlot timeSlot : timeSlots) {
                long timeSlotStart = timeSlot.getStartTimeValue();
                long timeSlotEnd = timeSlot.getEndTimeValue();
                if (timeSlot != editingSlot && (slotEnd > timeSlotStart && slotStart < timeSlotEnd ||
                        (slotEnd == timeSlotEnd && slotStart == timeSlotStart))) { // overlapping
                    return false;
                }
            }
            return true;
        }

        @OnClick(R.id.btnApply)
        public void onBtnApplyClicked() {
            // Time and location must both be set before anything else is checked; when editing,
            // all three start filled from the slot.
            if (location == null || startTime == null || endTime == null) {
                ViewShaker.shake(btnSetTime);
                ViewShaker.shake(btnSetLocation);
                txtError.setVisibility(View.VISIBLE);
                txtError.setText(getString(R.string.availabilty_enter_values));
                return;
            }
            txtError.setVisibility(View.GONE);
            TimeSlot slot = new TimeSlot(startTime, endTime, location);
            // Records whether any box is checked. It is tested only after the conflict check,
            // which finds nothing when no box is checked.
            Boolean isSelected = false;
            ArrayList<String> problematicDayList = new ArrayList<>();

            if (chkAvailDay1.isChecked()) {
                isSelected = true;
                // Box n maps to schedules index n - 1 and to the day name used in the error
                // message, Sunday first.
                if (!isNonOverlapping(schedules.get(0).getWorkingHours(), slot))
                    problematicDayList.add("Sunday");
            }

            if (chkAvailDay2.isChecked()) {
                isSelected = true;
                if (!isNonOverlapping(schedules.get(1).getWorkingHours(), slot))
                    problematicDayList.add("Monday");
            }

            if (chkAvailDay3.isChecked()) {
                isSelected = true;
                if (!isNonOverlapping(schedules.get(2).getWorkingHours(), slot))
                    problematicDayList.add("Tuesday");
            }

            if (chkAvailDay4.isChecked()) {
                isSelected = true;
                if (!isNonOverlapping(schedules.get(3).getWorkingHours(), slot))
                    problematicDayList.add("Wednesday");
            }

            if (chkAvailDay5.isChecked()) {
                isSelected = true;
                if (!isNonOverlapping(schedules.get(4).getWorkingHours(), slot))
                    problematicDayList.add("Thursday");
            }

            if (chkAvailDay6.isChecked()) {
                isSelected = true;
                if (!isNonOverlapping(schedules.get(5).getWorkingHours(), slot))
                    problematicDayList.add("Friday");
            }

            if (chkAvailDay7.isChecked()) {
                isSelected = true;
                if (!isNonOverlapping(schedules.get(6).getWorkingHours(), slot))
                    problematicDayList.add("Saturday");
            }

            // Any conflict stops the save before schedules is touched, and the message names every
            // conflicting day at once, for example Monday and Friday joined with a comma.
            if (!problematicDayList.isEmpty()) {
                ViewShaker.shake(btnSetTime);
                txtError.setVisibility(View.VISIBLE);
                txtError.setText(getString(R.string.availabilty_conflict_session, TextUtils.join(",  ", problematicDayList)));
                VolleyRequests.getInstance().sendLogEvent(context, getString(R.string.availabilty_conflict_session) + " " + TextUtils.join(",  ", problematicDayList));
                return;
            }

            txtError.setVisibility(View.GONE);

            if (!isSelected) {
                ViewShaker.shake(llytAvailableDays);
                txtError.setVisibility(View.VISIBLE);
                txtError.setText(getString(R.string.availability_no_day_selcted));
                return;
            } else {
                txtError.setVisibility(View.GONE);
                ArrayList<DayAvailability> availabilityList = new ArrayList<>();
                // The snapshot copies each day's list, not just the references, so restoreSaved
                // can undo the in-place adds and removal below.
                savedHours = new ArrayList<>();
                for (DayAvailability day : schedules)
                    savedHours.add(new ArrayList<>(day.getWorkingHours()));
                if (editingSlot != null) {
                    // The old slot is removed first and its day becomes entry 0 of the payload, so
                    // an edit that moves the slot to other days still saves the removal. For
                    // example, editing a Monday slot with only Wednesday checked sends Monday
                    // without the slot and Wednesday with the new one.
                    schedules.get(dayIndex).getWorkingHours().remove(editIndex);
                    availabilityList.add(schedules.get(dayIndex));
                }
                // The edited day is already the first entry, so it is replaced instead of added again
                if (chkAvailDay1.isChecked()) {
                    // Each checked day gets a separate TimeSlot object built from slot, so the
                    // identity checks in delete and in the overlap test treat each day's copy on
                    // its own.
                    schedules.get(0).getWorkingHours().add(new TimeSlot(slot));
                    // When adding, dayIndex is -1, so every checked day is appended.
                    if (dayIndex == 0)
                        availabilityList.set(0, schedules.get(0));
                    else
                        availabilityList.add(schedules.get(0));
                }
                if (chkAvailDay2.isChecked()) {
                    schedules.get(1).getWorkingHours().add(new TimeSlot(slot));
                    if (dayIndex == 1)
                        availabilityList.set(0, schedules.get(1));
                    else
                        availabilityList.add(schedules.get(1));
                }
                if (chkAvailDay3.isChecked()) {
                    schedules.get(2).getWorkingHours().add(new TimeSlot(slot));
                    if (dayIndex == 2)
                        availabilityList.set(0, schedules.get(2));
                    else
                        availabilityList.add(schedules.get(2));
                }
                if (chkAvailDay4.isChecked()) {
                    schedules.get(3).getWorkingHours().add(new TimeSlot(slot));
                    if (dayIndex == 3)
                        availabilityList.set(0, schedules.get(3));
                    else
                        availabilityList.add(schedules.get(3));
                }
                if (chkAvailDay5.isChecked()) {
                    schedules.get(4).getWorkingHours().add(new TimeSlot(slot));
                    if (dayIndex == 4)
                        availabilityList.set(0, schedules.get(4));
                    else
                        availabilityList.add(schedules.get(4));
                }
                if (chkAvailDay6.isChecked()) {
                    schedules.get(5).getWorkingHours().add(new TimeSlot(slot));
                    if (dayIndex == 5)
                        availabilityList.set(0, schedules.get(5));
                    else
                        availabilityList.add(schedules.get(5));
                }
                if (chkAvailDay7.isChecked()) {
                    schedules.get(6).getWorkingHours().add(new TimeSlot(slot));
                    if (dayIndex == 6)
                        availabilityList.set(0, schedules.get(6));
                    else
                        availabilityList.add(schedules.get(6));
                }
                saveAvailability(availabilityList);
            }
        }

        @OnClick(R.id.btnSetLocation)
        public void onBtnSetLocationClicked() {
            // The result comes back through the fragment's onActivityResult, which passes the
            // location to this dialog through addEditDialog.
            Intent intent = new Intent(context, LocationActivity.class);
            intent.putExtra("requestCode", 123);
            startActivityForResult(intent, 123);
        }

        @OnClick(R.id.btnSetTime)
        public void onBtnSetTimeClicked() {
            // When adding, the start picker opens at 00:00; when editing, it opens at the slot's
            // start.
            int startHour = 0, startMinute = 0;
            if (editingSlot != null) {
                // Expects a two-digit hour, one separator and a two-digit minute; for example,
                // "09:30" gives 9 and 30.
                startHour = Integer.parseInt(startTime.substring(0, 2));
                startMinute = Integer.parseInt(startTime.substring(3, 5));
            }

            TimePickerDialog dialog = new TimePickerDialog(context, R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, final int startHour, final int startMinute) {
                    // The end picker opens only after a start is chosen, and it starts one hour
                    // after that start.
                    TimePickerDialog endDialog = new TimePickerDialog(context, R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int endHour, int endMinute) {
                            // Times are compared as hour * 100 + minute: 09:30 to 17:00 gives 930
                            // < 1700 and is kept, while an equal or earlier end is rejected and
                            // the previous values remain.
                            if (startHour * 100 + startMinute < endHour * 100 + endMinute) {
                                txtError.setVisibility(View.GONE);
                                // The fields change only when the pair is valid, so cancelling
                                // either picker keeps the earlier time.
                                startTime = DateUtils.formatTime(startHour, startMinute);
                                endTime = DateUtils.formatTime(endHour, endMinute);
                                btnSetTime.setText(DateUtils.formatTime12HourFromString(startTime) + " - " + DateUtils.formatTime12HourFromString(endTime));
                            } else {
                                ViewShaker.shake(btnSetTime);
                                txtError.setVisibility(View.VISIBLE);
                                txtError.setText(getString(R.string.availability_start_end_time_check));
                            }
                        }
                    }, startHour + 1, startMinute, false);
                    endDialog.setTitle(R.string.availabilty_end_time);
                    endDialog.show();
                }
            }, startHour, startMinute, false);
            dialog.setTitle(R.string.availabilty_start_time);
            dialog.show();
        }
    }
}
