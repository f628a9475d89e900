/*
 * Connects OTPFragment to its inflated layout: the constructor looks up each view by id into the
 * fragment's fields, and sends clicks on the verify button and the resend text to onViewClicked.
 * unbind reverses all of it and may run only once.
 */
package com.brisazo.professional.UI.Login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OTPFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private OTPFragment target;

  /**
   * Kept apart from the fragment field so unbind can still detach the listener.
   */
  private View viewBtnOTPVerify;

  private View viewTxtOTPResend;

  /**
   * Each lookup requires the id to exist in source, so a layout missing one of these views fails
   * here rather than later.
   */
  public OTPFragment_ViewBinding(final OTPFragment target, View source) {
    this.target = target;

    target.txtOTPError = Utils.findRequiredViewAsType(source, R.id.txtOTPError, "field 'txtOTPError'", TextView.class);
    target.etxtOTP = Utils.findRequiredViewAsType(source, R.id.etxtOTP, "field 'etxtOTP'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnOTPVerify, "field 'btnOTPVerify' and method 'onViewClicked'");
    target.btnOTPVerify = Utils.castView(view, R.id.btnOTPVerify, "field 'btnOTPVerify'", Button.class);
    viewBtnOTPVerify = view;
    // Both listeners pass the clicked view so onViewClicked can switch on its id; the debouncing
    // listener drops a click that lands before the previous one was handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtOTPResend, "field 'txtOTPResend' and method 'onViewClicked'");
    target.txtOTPResend = Utils.castView(view, R.id.txtOTPResend, "field 'txtOTPResend'", TextView.class);
    viewTxtOTPResend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.progressOTP = Utils.findRequiredViewAsType(source, R.id.progressOTP, "field 'progressOTP'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    OTPFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null)  {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;

    target.txtOTPError = null;
    target.etxtOTP = null;
    target.btnOTPVerify = null;
    target.txtOTPResend = null;
    target.progressOTP = null;

    // Detaching the listeners stops them from holding the fragment after its view is gone.
    viewBtnOTPVerify.setOnClickListener(null);
    viewBtnOTPVerify = null;
    viewTxtOTPResend.setOnClickListener(null);
    viewTxtOTPResend = null;
  }
}
