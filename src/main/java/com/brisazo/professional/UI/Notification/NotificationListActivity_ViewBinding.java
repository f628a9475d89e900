/*
 * Binds the list screen's recycler view, swipe-refresh layout and parent layout to the activity's
 * fields by view id, and sets those fields back to null on unbind. unbind may run only once, after
 * the constructor.
 */
package com.brisazo.professional.UI.Notification;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisazo.professional.R;
import com.calbetra.recyclerextended.RecyclerViewExtended;

public class NotificationListActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, so a repeated unbind throws.
     */
    private NotificationListActivity target;

    public NotificationListActivity_ViewBinding(NotificationListActivity target, View source) {
        this.target = target;

        // The lookup fails, naming the field, when the id is missing or the view has another
        // class.
        target.recyclerNotifications = Utils.findRequiredViewAsType(source, R.id.recyclerNotifications, "field 'recyclerNotifications'", RecyclerViewExtended.class);
        target.refreshNotification = Utils.findRequiredViewAsType(source, R.id.refreshNotification, "field 'refreshNotification'", SwipeRefreshLayout.class);
        target.lytParent = Utils.findRequiredViewAsType(source, R.id.lytParent, "field 'lytParent'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        NotificationListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerNotifications = null;
        target.refreshNotification = null;
        target.lytParent = null;
    }
}
