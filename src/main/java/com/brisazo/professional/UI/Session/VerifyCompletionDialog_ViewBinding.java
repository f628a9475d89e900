/*
 * Connects VerifyCompletionDialog's views and its submit click. ButterKnife.bind creates it from
 * the dialog's view hierarchy. Each lookup throws if its id is missing or has the wrong type, and
 * the quoted description names the field in that error. unbind() reverses every assignment and
 * detaches the click listener.
 */
package com.brisazo.professional.UI.Session;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VerifyCompletionDialog_ViewBinding implements Unbinder {
  private VerifyCompletionDialog target;

  private View submitView;

  public VerifyCompletionDialog_ViewBinding(final VerifyCompletionDialog target, View source) {
    this.target = target;

    View view;
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtVerificationTitle, "field 'txtTitle'", TextView.class);
    target.txtMsg = Utils.findRequiredViewAsType(source, R.id.txtVerificationMsg, "field 'txtMsg'", TextView.class);
    target.etxtOTP = Utils.findRequiredViewAsType(source, R.id.etxtVerificationOTP, "field 'etxtOTP'", TextInputEditText.class);
    target.txtlytOTP = Utils.findRequiredViewAsType(source, R.id.txtlytVerificationOTP, "field 'txtlytOTP'", TextInputLayout.class);
    // The button is both a bound field and the click target. It is fetched as a plain View so the
    // listener can be attached, then cast separately for the field.
    view = Utils.findRequiredView(source, R.id.btnVerificationSubmit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btnVerificationSubmit, "field 'btnSubmit'", Button.class);
    submitView = view;
    // The debouncing listener drops repeated taps that arrive before it re-enables itself. This
    // works on top of the dialog's own pending-request flag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.ProgressVerification, "field 'progressbar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    VerifyCompletionDialog target = this.target;
    // A second unbind() call throws, because the target reference has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtMsg = null;
    target.etxtOTP = null;
    target.txtlytOTP = null;
    target.btnSubmit = null;
    target.progressbar = null;

    // Detaching the listener stops a late click from calling onViewClicked on a dialog whose
    // fields are now null.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
