/*
 * Binds the views of one notification row to the fields of NotificationAdapter.ViewHolder, and
 * later releases them. The constructor looks up each view by its id under the row's root view and
 * stores it in the matching holder field. unbind sets every one of those fields back to null. The
 * constructor must run first, and unbind may run only once.
 */
package com.brisazo.professional.UI.Notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisazo.professional.R;

public class NotificationAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind runs; null afterwards marks the bindings as cleared.
     */
    private NotificationAdapter.ViewHolder target;

    public NotificationAdapter$ViewHolder_ViewBinding(NotificationAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing from the row layout or the view has
        // another class, and the quoted field name identifies which binding failed.
        target.txtNotificationType = Utils.findRequiredViewAsType(source, R.id.txtNotificationType, "field 'txtNotificationType'", TextView.class);
        target.txtNotificationMsg = Utils.findRequiredViewAsType(source, R.id.txtNotificationMsg, "field 'txtNotificationMsg'", TextView.class);
        target.txtNotiDate = Utils.findRequiredViewAsType(source, R.id.txtNotiDate, "field 'txtNotiDate'", TextView.class);
        target.txtNotiTime = Utils.findRequiredViewAsType(source, R.id.txtNotiTime, "field 'txtNotiTime'", TextView.class);
        target.imgNotificationStatus = Utils.findRequiredViewAsType(source, R.id.imgNotificationStatus, "field 'imgNotificationStatus'", ImageView.class);
        target.txtNotificationAccept = Utils.findRequiredViewAsType(source, R.id.txtNotificationAccept, "field 'txtNotificationAccept'", TextView.class);
        target.txtNotificationReject = Utils.findRequiredViewAsType(source, R.id.txtNotificationReject, "field 'txtNotificationReject'", TextView.class);
        target.lytBottom = Utils.findRequiredViewAsType(source, R.id.lytBottom, "field 'lytBottom'", LinearLayout.class);
        target.progressAction = Utils.findRequiredViewAsType(source, R.id.progressAction, "field 'progressAction'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        NotificationAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields are, so a second unbind call reaches the
        // check above and throws instead of silently running again.
        this.target = null;

        target.txtNotificationType = null;
        target.txtNotificationMsg = null;
        target.txtNotiDate = null;
        target.txtNotiTime = null;
        target.imgNotificationStatus = null;
        target.txtNotificationAccept = null;
        target.txtNotificationReject = null;
        target.lytBottom = null;
        target.progressAction = null;
    }
}
