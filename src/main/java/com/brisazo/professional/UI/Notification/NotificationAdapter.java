/*
 * Shows notifications in a paged RecyclerView and lets the user accept or reject pending "Service"
 * notifications. onBindViewHolder fills each row and wires its Accept and Reject buttons to
 * acknowledgeNotification. That method posts the new status to the backend and updates the row
 * when the reply arrives. updatingPosition is state shared by binding, clicks and replies: while
 * it holds a row index, that row shows a spinner and every other tap is refused, so only one
 * status request runs at a time. The activity supplies pages through appendNotifications, and the
 * base LoadMoreAdapter supplies the footer loader and the load-more callback.
 */
package com.brisazo.professional.UI.Notification;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import brisazo.logging.AppLogger;
import brisazo.model.ApiResponse;
import brisazo.model.Notification;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import com.google.gson.reflect.TypeToken;

public class NotificationAdapter extends RecyclerViewExtended.LoadMoreAdapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Index of the row whose status request is in flight, or -1 when none is; set in
     * acknowledgeNotification and reset in both reply handlers.
     */
    private int updatingPosition = -1;

    /**
     * Backing list for item rows; pages are only appended, and a row's entry is replaced after its
     * status changes.
     */
    private ArrayList<Notification> items = new ArrayList<>();

    public NotificationAdapter(Context context, RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
        super(recyclerView, 0, 1, onLoadMoreListener);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder vh = null;
        View v;
        // Types are the base adapter's item and footer types. Any other type returns null.
        if (viewType == VIEW_TYPE_ITEM) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_cell, viewGroup, false);
            vh = new ViewHolder(v);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_loader, viewGroup, false);
            vh = new LoaderViewHolder(v);
        }
        return vh;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {

        if (genericHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) genericHolder;
            // The position indexes items directly, which is correct only for item holders; footer
            // holders take the other branch.
            final Notification item = items.get(position);

            holder.txtNotificationMsg.setText(item.getContent());
            holder.txtNotificationType.setText(item.getTitle());
            // The date and the time come from the same received time, each shown in its own view,
            // with a comma after the date.
            holder.txtNotiDate.setText(DateUtils.formatShortDate(item.getReceivedTime()) + ",");
            holder.txtNotiTime.setText("" + DateUtils.formatTime12Hour(item.getReceivedTime()));

            // Holders are recycled, so all three action views are hidden first; without this, a
            // row could keep the buttons or badge of the row it showed before.
            holder.lytBottom.setVisibility(View.GONE);
            holder.progressAction.setVisibility(View.GONE);
            holder.imgNotificationStatus.setVisibility(View.GONE);

            // Only Service notifications get actions or a badge, and getType must not return null
            // here. Status 0 means pending.
            if (item.getType().equalsIgnoreCase("Service")) {
                if (item.getStatus() == 0) {
                    // For example, tapping Accept on row 3 sets updatingPosition to 3 and rebinds
                    // row 3, which then shows the progress bar instead of the buttons until a
                    // reply resets the index to -1.
                    if (updatingPosition == position) {
                        holder.lytBottom.setVisibility(View.GONE);
                        holder.progressAction.setVisibility(View.VISIBLE);
                    } else {
                        holder.lytBottom.setVisibility(View.VISIBLE);
                        holder.progressAction.setVisibility(View.GONE);
                    }
                } else {
                    // 1 = accepted, 2 = rejected, anything else = expired
                    holder.imgNotificationStatus.setVisibility(View.VISIBLE);
                    if (item.getStatus() == 1)
                        holder.imgNotificationStatus.setImageResource(R.drawable.notification_accept);
                    else if (item.getStatus() == 2)
                        holder.imgNotificationStatus.setImageResource(R.drawable.notification_reject);
                    else
                        holder.imgNotificationStatus.setImageResource(R.drawable.notification_expired);
                }
            }

            // The tag carries the bind-time position into the listener, and the listener is set
            // again on every bind, so it reads the row the holder currently shows.
            holder.txtNotificationAccept.setTag(position);
            holder.txtNotificationAccept.setOnClickListener(view -> {
                // Refuses a second request while one is pending, because updatingPosition can
                // track only one row.
                if (updatingPosition != -1)
                    ToastUtils.showCenteredShortToast(context, "Status for another service is being updated. Please wait.");
                else {
                    int updPosition = (int) view.getTag();
                    Notification updItem = items.get(updPosition);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Removes the matching system notification, using the notification id cast to
                    // int, before the status is sent.
                    notificationManager.cancel((int) updItem.getNotificationId());
                    // Status 1 is accept; the reject listener below sends 2 with isAccept false.
                    acknowledgeNotification(updItem, 1, updPosition, true);
                }
            });

            holder.txtNotificationReject.setTag(position);
            holder.txtNotificationReject.setOnClickListener(view -> {
                if (updatingPosition != -1)
                    ToastUtils.showCenteredShortToast(context, "Status for another service is being updated. Please wait.");
                else {
                    int updPosition = (int) view.getTag();
                    Notification updItem = items.get(updPosition);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel((int) updItem.getNotificationId());
                    acknowledgeNotification(updItem, 2, updPosition, false);
                }
            });

        } else if (genericHolder instanceof FooterViewHolder) {
            // Footer holders are bound by the base adapter.
            super.bindFooter(genericHolder);
        }
    }


    /**
     * Marks the row as updating and posts {"id", "status"} to the backend. On a reply without an
     * error, it stores status 1 or 2 on the notification. On an error reply with code 1, it stores
     * status 3, which the bind code draws with the expired image. Any other error code, or a
     * network failure, leaves the status at 0, so the buttons come back and the user can try
     * again. Every path resets updatingPosition to -1 and refreshes the row.
     */
    private void acknowledgeNotification(Notification notification, int status, int position, boolean isAccept) {
        Response.Listener<JSONObject> onSuccess = response -> {
            ApiResponse<JsonElement> result = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<JsonElement>>() {
            }.getType());

            // The new status is applied locally without fetching the list again.
            if (result.getError() == null) {
                if (isAccept) {
                    notification.setStatus(1);
                    ToastUtils.showCenteredShortToast(context, context.getString(R.string.service_accept_success));
                } else {
                    notification.setStatus(2);
                    ToastUtils.showCenteredShortToast(context, context.getString(R.string.service_reject_success));
                }
            } else {
                notifyItemChanged(position);
                String errMsg = result.getError().toString();
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "NotificationAdapter", "updateStatus", "API - Server returned Error - " + errMsg);
                if (result.getError().getCode() == 1) {
                    notification.setStatus(3);
                    ToastUtils.showCenteredShortToast(context, context.getString(R.string.service_expired));
                }
            }
            // The index is reset before the row is refreshed, so the rebind shows the final status
            // rather than the spinner.
            updatingPosition = -1;
            items.set(position, notification);
            notifyItemChanged(position);
        };

        Response.ErrorListener onFailure = error -> {
            updatingPosition = -1;
            notifyItemChanged(position);
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "NotificationAdapter", "updateStatus", "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
        };

        // This is set before the request is sent, so the rebind below already shows the spinner
        // and further taps are refused.
        updatingPosition = position;
        notifyItemChanged(position);

        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("id", notification.getNotificationId());
        requestParams.addProperty("status", status);
        String requestBody = requestParams.toString();
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://backend.example/API/acknowledgeNotification.php", requestBody, onSuccess, onFailure);
    }


    /**
     * Adds a page of notifications and reports the new count to the base adapter, which handles
     * the footer and load-more state.
     */
    public void appendNotifications(List<Notification> list) {
        items.addAll(list);
        setItemCount(items.size());
    }


    /**
     * Footer holder for the recycler_loader layout; onCreateViewHolder creates it for
     * VIEW_TYPE_FOOTER.
     */
    public static class LoaderViewHolder extends FooterViewHolder {
        LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Views of one notification row, filled in by ButterKnife.bind through the generated binding
     * class.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtNotificationType) TextView txtNotificationType;
        @BindView(R.id.txtNotificationMsg) TextView txtNotificationMsg;
        @BindView(R.id.txtNotiDate) TextView txtNotiDate;
        @BindView(R.id.txtNotiTime) TextView txtNotiTime;
        @BindView(R.id.imgNotificationStatus) ImageView imgNotificationStatus;
        @BindView(R.id.txtNotificationAccept) TextView txtNotificationAccept;
        @BindView(R.id.txtNotificationReject) TextView txtNotificationReject;
        @BindView(R.id.lytBottom) LinearLayout lytBottom;
        @BindView(R.id.progressAction) ProgressBar progressAction;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
