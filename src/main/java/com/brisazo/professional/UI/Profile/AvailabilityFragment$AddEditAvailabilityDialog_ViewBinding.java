/*
 * Connects the add/edit availability dialog to its layout. The constructor looks up the seven day
 * check boxes, three buttons, the parent layout, the day row and the error text by id and stores
 * them in the dialog's fields. It also hooks each of the three buttons to the dialog's matching
 * click method. A required lookup throws if a view is missing or has the wrong type. The button
 * views are kept here as well, so that unbind, which may run only once, can detach their listeners
 * after clearing the dialog's fields.
 */
package com.brisazo.professional.UI.Profile;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brisazo.professional.R;

import butterknife.internal.DebouncingOnClickListener;

public class AvailabilityFragment$AddEditAvailabilityDialog_ViewBinding implements Unbinder {
  private AvailabilityFragment.AddEditAvailabilityDialog target;

  /**
   * Kept apart from the dialog's fields because unbind clears those first and still needs these
   * three views to remove their click listeners.
   */
  private View btnSetTimeView;
  private View btnSetLocationView;
  private View btnApplyView;

  public AvailabilityFragment$AddEditAvailabilityDialog_ViewBinding(AvailabilityFragment.AddEditAvailabilityDialog target,
      View source) {
    this.target = target;

    View view;
    target.chkAvailDay1 = Utils.findRequiredViewAsType(source, R.id.chkAvailDay1, "field 'chkAvailDay1'", CheckBox.class);
    target.chkAvailDay2 = Utils.findRequiredViewAsType(source, R.id.chkAvailDay2, "field 'chkAvailDay2'", CheckBox.class);
    target.chkAvailDay3 = Utils.findRequiredViewAsType(source, R.id.chkAvailDay3, "field 'chkAvailDay3'", CheckBox.class);
    target.chkAvailDay4 = Utils.findRequiredViewAsType(source, R.id.chkAvailDay4, "field 'chkAvailDay4'", CheckBox.class);
    target.chkAvailDay5 = Utils.findRequiredViewAsType(source, R.id.chkAvailDay5, "field 'chkAvailDay5'", CheckBox.class);
    target.chkAvailDay6 = Utils.findRequiredViewAsType(source, R.id.chkAvailDay6, "field 'chkAvailDay6'", CheckBox.class);
    target.chkAvailDay7 = Utils.findRequiredViewAsType(source, R.id.chkAvailDay7, "field 'chkAvailDay7'", CheckBox.class);
    // One lookup serves both the field and the click hook, and the description names both, so a
    // missing view reports which binding failed.
    view = Utils.findRequiredView(source, R.id.btnSetTime, "field 'btnSetTime' and method 'onBtnSetTimeClicked'");
    target.btnSetTime = Utils.castView(view, R.id.btnSetTime, "field 'btnSetTime'", Button.class);
    btnSetTimeView = view;
    // The debouncing listener collapses rapid repeated taps into one call, so a double tap does
    // not start two time pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onBtnSetTimeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetLocation, "field 'btnSetLocation' and method 'onBtnSetLocationClicked'");
    target.btnSetLocation = Utils.castView(view, R.id.btnSetLocation, "field 'btnSetLocation'", Button.class);
    btnSetLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onBtnSetLocationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnApply, "field 'btnApply' and method 'onBtnApplyClicked'");
    target.btnApply = Utils.castView(view, R.id.btnApply, "field 'btnApply'", Button.class);
    btnApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onBtnApplyClicked();
      }
    });
    // These three are looked up after the buttons, but all lookups finish before the constructor
    // returns, so the dialog can use any field once binding is done.
    target.rlytParent = Utils.findRequiredViewAsType(source, R.id.rlytParent, "field 'rlytParent'", RelativeLayout.class);
    target.llytAvailableDays = Utils.findRequiredViewAsType(source, R.id.llytAvailableDays, "field 'llytAvailableDays'", LinearLayout.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local first because the field is nulled below; a second call finds
    // it null and throws, so unbind must run once per binding.
    AvailabilityFragment.AddEditAvailabilityDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;

    target.chkAvailDay1 = null;
    target.chkAvailDay2 = null;
    target.chkAvailDay3 = null;
    target.chkAvailDay4 = null;
    target.chkAvailDay5 = null;
    target.chkAvailDay6 = null;
    target.chkAvailDay7 = null;
    target.btnSetTime = null;
    target.btnSetLocation = null;
    target.btnApply = null;
    target.rlytParent = null;
    target.llytAvailableDays = null;
    target.txtError = null;

    // Removing the listeners drops the anonymous classes that refer to the dialog, so these views
    // no longer keep it reachable.
    btnSetTimeView.setOnClickListener(null);
    btnSetTimeView = null;
    btnSetLocationView.setOnClickListener(null);
    btnSetLocationView = null;
    btnApplyView.setOnClickListener(null);
    btnApplyView = null;
  }
}
