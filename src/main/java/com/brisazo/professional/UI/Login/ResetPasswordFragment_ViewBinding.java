/*
 * Connects ResetPasswordFragment to its inflated layout: the constructor stores each view found by
 * id in the fragment's fields and routes button clicks to the fragment's no-argument
 * onViewClicked. unbind nulls those fields and detaches the listener, and throws if called again.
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

public class ResetPasswordFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks cleared bindings.
   */
  private ResetPasswordFragment target;

  /**
   * Kept so unbind can remove the listener after the fragment field is nulled.
   */
  private View viewBtnResetPass;

  /**
   * Required lookups: a missing id or wrong widget type fails here with a message naming the
   * field.
   */
  public ResetPasswordFragment_ViewBinding(final ResetPasswordFragment target, View source) {
    this.target = target;

    target.txtPasswordError = Utils.findRequiredViewAsType(source, R.id.txtLoginResetPassError, "field 'txtPasswordError'", TextView.class);
    target.txtConfirmPasswordError = Utils.findRequiredViewAsType(source, R.id.txtLoginResetPassConfirmPasswordError, "field 'txtConfirmPasswordError'", TextView.class);
    target.etxtPassword = Utils.findRequiredViewAsType(source, R.id.etxtLoginResetPassPassword, "field 'etxtPassword'", EditText.class);
    target.etxtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.etxtLoginResetPassConfirmPassword, "field 'etxtConfirmPassword'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnLoginResetPass, "field 'btnResetPass' and method 'onViewClicked'");
    target.btnResetPass = Utils.castView(view, R.id.btnLoginResetPass, "field 'btnResetPass'", Button.class);
    viewBtnResetPass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Handler takes no view because only this one button is bound to it; the debouncing
        // listener drops a click that lands before the previous one was handled.
        target.onViewClicked();
      }
    });
    target.progressResetPass = Utils.findRequiredViewAsType(source, R.id.progressResetPass, "field 'progressResetPass'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ResetPasswordFragment target = this.target;
    // Repeated unbind throws instead of silently succeeding.
    if (target == null)  {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;

    target.txtPasswordError = null;
    target.txtConfirmPasswordError = null;
    target.etxtPassword = null;
    target.etxtConfirmPassword = null;
    target.btnResetPass = null;
    target.progressResetPass = null;

    // Removing the listener stops the button from keeping the fragment reachable.
    viewBtnResetPass.setOnClickListener(null);
    viewBtnResetPass = null;
  }
}
