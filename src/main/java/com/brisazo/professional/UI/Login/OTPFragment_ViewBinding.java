package com.brisazo.professional.UI.Login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import brisazo.binding.ClickListener;
import brisazo.binding.ViewFinder;

public class OTPFragment_ViewBinding implements Unbinder {
  private OTPFragment target;

  private View viewBtnOTPVerify;

  private View viewTxtOTPResend;

  public OTPFragment_ViewBinding(final OTPFragment target, View source) {
    this.target = target;

    target.txtOTPError = ViewFinder.findRequiredViewAsType(source, R.id.txtOTPError, "field 'txtOTPError'", TextView.class);
    target.etxtOTP = ViewFinder.findRequiredViewAsType(source, R.id.etxtOTP, "field 'etxtOTP'", EditText.class);
    View view;
    view = ViewFinder.findRequiredView(source, R.id.btnOTPVerify, "field 'btnOTPVerify' and method 'onViewClicked'");
    target.btnOTPVerify = ViewFinder.castView(view, R.id.btnOTPVerify, "field 'btnOTPVerify'", Button.class);
    viewBtnOTPVerify = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.txtOTPResend, "field 'txtOTPResend' and method 'onViewClicked'");
    target.txtOTPResend = ViewFinder.castView(view, R.id.txtOTPResend, "field 'txtOTPResend'", TextView.class);
    viewTxtOTPResend = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.progressOTP = ViewFinder.findRequiredViewAsType(source, R.id.progressOTP, "field 'progressOTP'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    OTPFragment target = this.target;
    if (target == null)  {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;

    target.txtOTPError = null;
    target.etxtOTP = null;
    target.btnOTPVerify = null;
    target.txtOTPResend = null;
    target.progressOTP = null;

    viewBtnOTPVerify.setOnClickListener(null);
    viewBtnOTPVerify = null;
    viewTxtOTPResend.setOnClickListener(null);
    viewTxtOTPResend = null;
  }
}
