/*
 * Wires the forgot-password fragment's five annotated view fields to views found by id in the
 * inflated layout, and releases them in unbind. The fragment keeps the returned Unbinder and calls
 * unbind from onDestroyView.
 */
package com.brisazo.professional.UI.Login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class ForgotPasswordFragment_ViewBinding implements Unbinder {
    private ForgotPasswordFragment target;

    /**
     * Every lookup uses findRequiredViewAsType, so a missing id or a view of another class fails
     * at bind time with the quoted field name, rather than leaving a null field for a later click
     * to hit.
     */
    public ForgotPasswordFragment_ViewBinding(ForgotPasswordFragment target, View source) {
        this.target = target;

        target.txtContactError = Utils.findRequiredViewAsType(source, R.id.txtForgotPasswordContactError, "field 'txtContactError'", TextView.class);
        target.etxtContact = Utils.findRequiredViewAsType(source, R.id.etxtForgotPasswordContact, "field 'etxtContact'", EditText.class);
        target.btnForgotPassword = Utils.findRequiredViewAsType(source, R.id.btnForgotPassword, "field 'btnForgotPassword'", Button.class);
        target.txtBackToLogin = Utils.findRequiredViewAsType(source, R.id.txtForgotPasswordBackToLogin, "field 'txtBackToLogin'", TextView.class);
        target.progressForgotPassword = Utils.findRequiredViewAsType(source, R.id.progressForgotPassword, "field 'progressForgotPassword'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ForgotPasswordFragment target = this.target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.txtContactError = null;
        target.etxtContact = null;
        target.btnForgotPassword = null;
        target.txtBackToLogin = null;
        target.progressForgotPassword = null;
    }
}
