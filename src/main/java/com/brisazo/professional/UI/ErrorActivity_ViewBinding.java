/*
 * Binds ErrorActivity's four view fields and sends clicks on the close and submit buttons to one
 * onViewClicked(View) method, which switches on the view id. Both clickable views are kept in
 * fields, so unbind can remove their listeners after clearing the activity's fields. The
 * constructor must run before the activity's fields are used, and unbind can run only once.
 */
package com.brisazo.professional.UI;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ErrorActivity_ViewBinding implements Unbinder {

  private ErrorActivity target;

  private View closeView;

  private View submitView;

  public ErrorActivity_ViewBinding(final ErrorActivity target, View source) {
    this.target = target;

    View view;
    target.etxtMsg = Utils.findRequiredViewAsType(source, R.id.etxtErrorMessage, "field 'etxtMsg'", TextInputEditText.class);
    target.txtInpErrorMsg = Utils.findRequiredViewAsType(source, R.id.txtLytErrorMessage, "field 'txtInpErrorMsg'", TextInputLayout.class);
    target.progressExit = Utils.findRequiredViewAsType(source, R.id.progressExit, "field 'progressExit'", ProgressBar.class);
    target.rlytParent = Utils.findRequiredViewAsType(source, R.id.rlytParent, "field 'rlytParent'", RelativeLayout.class);
    // The close button has no field, so the description names only the method. A missing view
    // fails with that message.
    view = Utils.findRequiredView(source, R.id.iBtnClose, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Passing the clicked view lets the shared handler tell the close and submit buttons apart
        // by id.
        target.onViewClicked(clickedView);
      }
    });
    // The submit button follows the same pattern, with its own retained reference for unbind.
    view = Utils.findRequiredView(source, R.id.btnErrorSubmit, "method 'onViewClicked'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ErrorActivity target = this.target;
    // The first unbind nulls target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etxtMsg = null;
    target.txtInpErrorMsg = null;
    target.progressExit = null;
    target.rlytParent = null;

    // Clearing the listeners drops the anonymous listeners' references to the activity held by the
    // buttons.
    closeView.setOnClickListener(null);
    closeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
