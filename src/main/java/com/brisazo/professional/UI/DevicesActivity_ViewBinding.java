/*
 * Wires DevicesActivity's three view fields and the back-to-login click to the activity's layout,
 * and undoes that on unbind. The clickable view is also kept in its own field, so unbind can
 * detach its listener after the activity's fields are cleared.
 */
package com.brisazo.professional.UI;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DevicesActivity_ViewBinding implements Unbinder {

  private DevicesActivity target;

  private View backToLoginView;

  public DevicesActivity_ViewBinding(final DevicesActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerDevices = Utils.findRequiredViewAsType(source, R.id.recyclerDevices, "field 'recyclerDevices'", RecyclerViewExtended.class);
    // First fetched as a plain View to attach the click listener, then fetched again with a type
    // check for the field. The description names both uses, so a missing view reports both.
    view = Utils.findRequiredView(source, R.id.txtDevicesBackToLogin, "field 'txtDevicesBackToLogin' and method 'onViewClicked'");
    target.txtDevicesBackToLogin = Utils.findRequiredViewAsType(view, R.id.txtDevicesBackToLogin, "field 'txtDevicesBackToLogin'", TextView.class);
    backToLoginView = view;
    // The debouncing listener filters rapid repeat clicks, so one tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressDevices, "field 'progressbar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    DevicesActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerDevices = null;
    target.txtDevicesBackToLogin = null;
    target.progressbar = null;

    // Removing the listener drops the anonymous listener's reference to the activity held by the
    // view.
    backToLoginView.setOnClickListener(null);
    backToLoginView = null;
  }
}
