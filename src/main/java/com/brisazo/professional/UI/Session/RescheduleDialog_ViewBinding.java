/*
 * Looks up the reschedule dialog's views in a given root view and stores them in the dialog's
 * fields. Taps on the time field and the reschedule button are routed to the dialog's
 * onViewClicked. unbind undoes all of this and may run only once per binding.
 */
package com.brisazo.professional.UI.Session;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RescheduleDialog_ViewBinding implements Unbinder {
  private RescheduleDialog target;

  private View etxtTimeView;

  private View btnRescheduleView;

  public RescheduleDialog_ViewBinding(final RescheduleDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id. The description string only names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.etxtRescheduleTime, "field 'etxtTime' and method 'onViewClicked'");
    target.etxtTime = Utils.castView(view, R.id.etxtRescheduleTime, "field 'etxtTime'", TextInputEditText.class);
    // Kept so that unbind can detach the click listener later.
    etxtTimeView = view;
    // The debouncing listener drops a second tap that arrives before it re-arms, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtlytTime = Utils.findRequiredViewAsType(source, R.id.txtlytRescheduleTime, "field 'txtlytTime'", TextInputLayout.class);
    target.progressReschedule = Utils.findRequiredViewAsType(source, R.id.progressReschedule, "field 'progressReschedule'", ProgressBar.class);
    target.etxtRescheduleReason = Utils.findRequiredViewAsType(source, R.id.etxtRescheduleReason, "field 'etxtRescheduleReason'", TextInputEditText.class);
    target.tilRescheduleReason = Utils.findRequiredViewAsType(source, R.id.tilRescheduleReason, "field 'tilRescheduleReason'", TextInputLayout.class);
    // The button has no field on the dialog, so this reference is the only handle unbind has on
    // it.
    view = Utils.findRequiredView(source, R.id.btnReschedule, "method 'onViewClicked'");
    btnRescheduleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RescheduleDialog target = this.target;
    // A null target marks the binding as already cleared, so a second unbind throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etxtTime = null;
    target.txtlytTime = null;
    target.progressReschedule = null;
    target.etxtRescheduleReason = null;
    target.tilRescheduleReason = null;

    // Detaching the listeners means the views no longer hold the anonymous listeners, which
    // capture the dialog.
    etxtTimeView.setOnClickListener(null);
    etxtTimeView = null;
    btnRescheduleView.setOnClickListener(null);
    btnRescheduleView = null;
  }
}
