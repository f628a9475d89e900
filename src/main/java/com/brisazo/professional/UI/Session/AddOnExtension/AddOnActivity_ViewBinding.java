/*
 * Finds the views of AddOnActivity's layout and stores them in its bound fields. It routes clicks
 * on the service and sub-service text fields to onViewClicked. The constructor does the binding
 * and unbind reverses it: unbind nulls the fields, drops the two click listeners, and refuses a
 * second call.
 */
package com.brisazo.professional.UI.Session.AddOnExtension;

import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.General.MultiSelectView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddOnActivity_ViewBinding implements Unbinder {
  private AddOnActivity target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  private View etxtServiceView;

  private View etxtSubServicesView;

  public AddOnActivity_ViewBinding(final AddOnActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout. The description names the
    // field and method that needed it.
    view = Utils.findRequiredView(source, R.id.etxtService, "field 'etxtService' and method 'onViewClicked'");
    target.etxtService = Utils.castView(view, R.id.etxtService, "field 'etxtService'", TextInputEditText.class);
    etxtServiceView = view;
    // The debouncing listener ignores extra clicks that arrive while one is still being handled. A
    // double tap therefore reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.etxtSubServices, "field 'etxtSubServices' and method 'onViewClicked'");
    target.etxtSubServices = Utils.castView(view, R.id.etxtSubServices, "field 'etxtSubServices'", TextInputEditText.class);
    etxtSubServicesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.spnSubservices = Utils.findRequiredViewAsType(source, R.id.spnSubservices, "field 'spnSubservices'", MultiSelectView.class);
    target.spnService = Utils.findRequiredViewAsType(source, R.id.spnService, "field 'spnService'", Spinner.class);
    target.rdGroupAssignService = Utils.findRequiredViewAsType(source, R.id.rdGroupAssignService, "field 'rdGroupAssignService'", RadioGroup.class);
    target.progressAddOn = Utils.findRequiredViewAsType(source, R.id.progressAddOn, "field 'progressAddOn'", ProgressBar.class);
    target.txtServiceError = Utils.findRequiredViewAsType(source, R.id.txtServiceError, "field 'txtServiceError'", TextView.class);
    target.txtSubServiceError = Utils.findRequiredViewAsType(source, R.id.txtSubServiceError, "field 'txtSubServiceError'", TextView.class);
  }

  @Override
  public void unbind() {
    AddOnActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etxtService = null;
    target.etxtSubServices = null;
    target.spnSubservices = null;
    target.spnService = null;
    target.rdGroupAssignService = null;
    target.progressAddOn = null;
    target.txtServiceError = null;
    target.txtSubServiceError = null;

    // Removes the listeners, so later taps on these views no longer reach the released activity.
    etxtServiceView.setOnClickListener(null);
    etxtServiceView = null;
    etxtSubServicesView.setOnClickListener(null);
    etxtSubServicesView = null;
  }
}
