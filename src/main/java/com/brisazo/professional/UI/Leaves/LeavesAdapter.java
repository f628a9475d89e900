/*
 * Renders leaves as cards with a loader footer, using RecyclerViewExtended's load-more adapter,
 * and lets the user cancel a leave. addLeaves appends to the list given to the constructor and
 * updates the item count that the base class uses. Tapping a card toggles its cancel action, and
 * selectedPosition makes sure at most one card shows it. Cancelling posts the leave's id, shows
 * the activity's progress bar while waiting, and on success marks the leave as status 5 in place
 * and redraws its card.
 */
package com.brisazo.professional.UI.Leaves;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.Utils.DateUtils;
import com.brisazo.professional.Utils.ToastUtils;
import com.calbetra.recyclerextended.OnLoadMoreListener;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.model.ApiResponse;
import brisazo.model.Leave;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.logging.AppLogger;

public class LeavesAdapter extends RecyclerViewExtended.LoadMoreAdapter<RecyclerView.ViewHolder> {


    private Context context;
    private ArrayList<Leave> leaves;
    /**
     * Adapter position of the card whose cancel action is open; -1 means no card is selected.
     */
    private int selectedPosition = -1;
    /**
     * Belongs to the activity; shown only while a cancel request is pending.
     */
    private ProgressBar progressBar;

    public LeavesAdapter(Context context, ArrayList<Leave>
            leaves, RecyclerViewExtended recyclerView, OnLoadMoreListener onLoadMoreListener, ProgressBar progressBar) {
        super(recyclerView, leaves.size(), 1, onLoadMoreListener);
        this.context = context;
        this.leaves = leaves;
        this.progressBar = progressBar;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder recyclerViewHolder = null;

        // The footer type shows the loader row while the next page is loading.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.leaves_cell,
                    viewGroup, false);
            recyclerViewHolder = new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_loader,
                    viewGroup, false);
            recyclerViewHolder = new LoaderViewHolder(view);
        }

        return recyclerViewHolder;
    }

    /**
     * An empty result leaves the list unchanged but still sets the count to the list's current
     * size.
     */
    public void addLeaves(List<Leave> result) {
        leaves.addAll(result);
        setItemCount(leaves.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {

            ViewHolder viewHolder = (ViewHolder) holder;
            Leave leave = leaves.get(position);
            // Shown as "start - end" with both dates in short form.
            viewHolder.txtLeavesDate.setText(DateUtils.formatShortDate(leave.getStartDateTime()) + " " + "-" + " " +
                    DateUtils.formatShortDate(leave.getEndDateTime()));
            viewHolder.txtReason.setText(leave.getReason());

            // Statuses 1 to 5 each get a label and a colour, with cancelled using the rejected
            // colour; any other value hides the status text.
            switch (leave.getStatus()) {

                //Applied
                case 1:
                    viewHolder.txtLeavesStatus.setText(context.getString(R.string.leave_applied));
                    viewHolder.txtLeavesStatus.setTextColor(ContextCompat.getColor(context, R.color
                            .leaveApplied));
                    break;

                //Approved
                case 2:
                    viewHolder.txtLeavesStatus.setText(context.getString(R.string.leave_approved));
                    viewHolder.txtLeavesStatus.setTextColor(ContextCompat.getColor(context, R.color
                            .leaveApproved));
                    break;

                //Pending
                case 3:
                    viewHolder.txtLeavesStatus.setText(context.getString(R.string.leave_pending));
                    viewHolder.txtLeavesStatus.setTextColor(ContextCompat.getColor(context, R.color
                            .leavePending));
                    break;

                //Rejected
                case 4:
                    viewHolder.txtLeavesStatus.setText(context.getString(R.string.leave_rejected));
                    viewHolder.txtLeavesStatus.setTextColor(ContextCompat.getColor(context, R.color
                            .leaveRejected));
                    break;

                //Canceled
                case 5:
                    viewHolder.txtLeavesStatus.setText(context.getString(R.string.leave_canceled));
                    viewHolder.txtLeavesStatus.setTextColor(ContextCompat.getColor(context, R.color
                            .leaveRejected));
                    break;

                default:
                    viewHolder.txtLeavesStatus.setVisibility(View.GONE);
                    break;
            }
            // Only the selected card shows the cancel action; notifyItemChanged rebinds the
            // affected rows so the action is hidden everywhere else.
            if (selectedPosition == position) {
                viewHolder.txtLeaveCancel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txtLeaveCancel.setVisibility(View.GONE);
            }

            viewHolder.cardLeaves.setOnClickListener(v -> {

                //if canceled, no cancel action needed
                if (leave.getStatus() == 5) {
                    viewHolder.txtLeaveCancel.setVisibility(View.GONE);
                } else {
                    // For example, with card 2 selected, tapping card 4 selects card 4 and redraws
                    // both, which hides the action on 2 and shows it on 4. Tapping card 4 again
                    // clears the selection.
                    int previousPosition = selectedPosition;
                    if (selectedPosition == -1) {
                        selectedPosition = position;
                        notifyItemChanged(selectedPosition);
                    } else if (selectedPosition == position) {
                        selectedPosition = -1;
                        notifyItemChanged(position);
                    } else {
                        selectedPosition = position;
                        notifyItemChanged(previousPosition);
                        notifyItemChanged(selectedPosition);
                    }
                }
            });

            viewHolder.txtLeaveCancel.setOnClickListener(v -> {
                // The lambda captures the position at bind time; that is the row redrawn once the
                // cancel succeeds.
                cancelLeave(leave, position);
            });

        } else if (holder instanceof RecyclerViewExtended.LoadMoreAdapter.FooterViewHolder) {
            super.bindFooter(holder);
        }
    }

    /**
     * Posts only the leave's id. On success the leave changes locally to status 5 and the list is
     * not reloaded.
     */
    private void cancelLeave(Leave leave, int position) {

        Response.Listener<JSONObject> responseListener = response -> {
            ApiResponse<JsonElement> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken
                    <ApiResponse<JsonElement>>() {
            }.getType());

            progressBar.setVisibility(View.GONE);

            if (apiResponse.getError() == null) {
                ToastUtils.showShortToast(context, context.getString(R.string.apply_leave_cancelled));
                // With the status changed in place and the selection cleared, the next bind shows
                // the cancelled label and no open action.
                leave.setStatus(5);
                selectedPosition = -1;
                notifyItemChanged(position);
            } else {
                // Server errors are only logged, and the card keeps its cancel action open.
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LeavesAdapter", "makeRequestForCancelLeave",
                        "API - Server returned Error - " + apiResponse.getError().toString());
            }

        };

        Response.ErrorListener responseErrorListener = error -> {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LeavesAdapter", "makeRequestForCancelLeave",
                    "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
            progressBar.setVisibility(View.GONE);
        };
        JsonObject parameters = new JsonObject();
        parameters.addProperty("id", leave.getLeaveId());

        progressBar.setVisibility(View.VISIBLE);

        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://backend.example/API/Cancle_leave.php",
                parameters.toString(), responseListener, responseErrorListener);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtLeavesDate)
        TextView txtLeavesDate;
        @BindView(R.id.txtLeavesStatus)
        TextView txtLeavesStatus;
        @BindView(R.id.cardLeaves)
        CardView cardLeaves;
        @BindView(R.id.txtLeaveCancel)
        TextView txtLeaveCancel;
        @BindView(R.id.txtReason)
        TextView txtReason;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the recycler_loader footer row; binding it is left to bindFooter in the base
     * class.
     */
    public static class LoaderViewHolder extends
            RecyclerViewExtended.LoadMoreAdapter.FooterViewHolder {
        LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
