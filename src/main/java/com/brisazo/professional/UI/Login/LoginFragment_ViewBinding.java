/*
 * Binds LoginFragment's nine annotated view fields, including both error labels, to views found by
 * id in the inflated login layout, and clears every one of them in unbind. LoginFragment keeps the
 * returned Unbinder and calls it from onDestroyView.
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

public class LoginFragment_ViewBinding implements Unbinder {
    private LoginFragment target;

    /**
     * Lookups are required, so a layout missing any of these ids, or holding a view of a different
     * class, fails here with the quoted field name instead of when a listener first uses the
     * field.
     */
    public LoginFragment_ViewBinding(LoginFragment target, View source) {
        this.target = target;

        target.etxtContact = Utils.findRequiredViewAsType(source, R.id.etxtLoginContact, "field 'etxtContact'", EditText.class);
        target.etxtPassword = Utils.findRequiredViewAsType(source, R.id.etxtLoginPassword, "field 'etxtPassword'", EditText.class);
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'btnLogin'", Button.class);
        target.txtRegister = Utils.findRequiredViewAsType(source, R.id.txtLoginRegister, "field 'txtRegister'", TextView.class);
        target.txtForgotPassword = Utils.findRequiredViewAsType(source, R.id.txtLoginForgotPassword, "field 'txtForgotPassword'", TextView.class);
        target.txtAsAdmin = Utils.findRequiredViewAsType(source, R.id.txtLoginAsAdmin, "field 'txtAsAdmin'", TextView.class);
        target.progressLogin = Utils.findRequiredViewAsType(source, R.id.progressLogin, "field 'progressLogin'", ProgressBar.class);
        target.txtContactError = Utils.findRequiredViewAsType(source, R.id.txtLoginContactError, "field 'txtContactError'", TextView.class);
        target.txtPasswordError = Utils.findRequiredViewAsType(source, R.id.txtLoginPasswordError, "field 'txtPasswordError'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginFragment target = this.target;
        // A null target means unbind already ran, so a second call throws; the local copy lets the
        // fields be cleared after the binding drops its own reference.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.etxtContact = null;
        target.etxtPassword = null;
        target.btnLogin = null;
        target.txtRegister = null;
        target.txtForgotPassword = null;
        target.txtAsAdmin = null;
        target.progressLogin = null;
        target.txtContactError = null;
        target.txtPasswordError = null;
    }
}
