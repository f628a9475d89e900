/*
 * Connects VerifyOTPDialog's views and submit click. ButterKnife.bind builds it in the dialog's
 * constructor. Each required lookup throws if its id is missing or has the wrong type. unbind()
 * clears the fields and detaches the click listener.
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

public class VerifyOTPDialog_ViewBinding implements Unbinder {
  private VerifyOTPDialog target;

  private View submitView;

  public VerifyOTPDialog_ViewBinding(final VerifyOTPDialog target, View source) {
    this.target = target;

    View view;
    target.etxtOTP = Utils.findRequiredViewAsType(source, R.id.etxtVerificationOTP, "field 'etxtOTP'", TextInputEditText.class);
    target.txtlytOTP = Utils.findRequiredViewAsType(source, R.id.txtlytVerificationOTP, "field 'txtlytOTP'", TextInputLayout.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.ProgressVerification, "field 'progressbar'", ProgressBar.class);
    // The submit button is looked up only to attach the click handler; it is not stored on the
    // dialog.
    view = Utils.findRequiredView(source, R.id.btnVerificationSubmit, "method 'onViewClicked'");
    submitView = view;
    // The debouncing listener ignores repeated taps until it re-enables itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    VerifyOTPDialog target = this.target;
    // A second unbind() call throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etxtOTP = null;
    target.txtlytOTP = null;
    target.progressbar = null;

    // Detaching the listener keeps a late click from reaching a dialog whose fields are now null.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
