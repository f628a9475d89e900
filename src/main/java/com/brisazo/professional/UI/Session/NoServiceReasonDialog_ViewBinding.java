/*
 * Connects NoServiceReasonDialog's annotated fields to the views under the given root and sends
 * clicks on the submit button and the reason field to onViewClicked. The constructor fills each
 * field, failing when a required view is missing. It also keeps the two clicked views so unbind
 * can detach their listeners. unbind clears every field and listener, and a second call throws.
 */
package com.brisazo.professional.UI.Session;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NoServiceReasonDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; the null check there uses this to reject a second call.
     */
    private NoServiceReasonDialog target;

    private View viewBtnSubmit;
    private View viewEtxtReason;

    public NoServiceReasonDialog_ViewBinding(NoServiceReasonDialog target, View source) {
        this.target = target;

        View view;
        // Looked up once as a plain View to attach the listener, then cast for the field; the
        // description names the field and method in the error raised when the id is absent.
        view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onViewClicked'");
        target.btnSubmit = Utils.findRequiredViewAsType(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
        viewBtnSubmit = view;
        // DebouncingOnClickListener ignores taps that come right after one it has just passed on,
        // so a quick double tap on submit yields one onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.progressNoReason = Utils.findRequiredViewAsType(source, R.id.progressNoReason, "field 'progressNoReason'", ProgressBar.class);
        target.tilNoServiceReason = Utils.findRequiredViewAsType(source, R.id.tilNoServiceReason, "field 'tilNoServiceReason'", TextInputLayout.class);
        target.spnNoServiceReasons = Utils.findRequiredViewAsType(source, R.id.spnNoServiceReasons, "field 'spnNoServiceReasons'", Spinner.class);
        target.etxtNoServiceComment = Utils.findRequiredViewAsType(source, R.id.etxtNoServiceComment, "field 'etxtNoServiceComment'", TextInputEditText.class);
        target.tilNoServiceComment = Utils.findRequiredViewAsType(source, R.id.tilNoServiceComment, "field 'tilNoServiceComment'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.etxtReason, "field 'etxtReason' and method 'onViewClicked'");
        target.etxtReason = Utils.findRequiredViewAsType(view, R.id.etxtReason, "field 'etxtReason'", TextInputEditText.class);
        viewEtxtReason = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        NoServiceReasonDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnSubmit = null;
        target.progressNoReason = null;
        target.tilNoServiceReason = null;
        target.spnNoServiceReasons = null;
        target.etxtNoServiceComment = null;
        target.tilNoServiceComment = null;
        target.etxtReason = null;

        // Removing the listeners stops the views from keeping a reference back to the dialog.
        viewBtnSubmit.setOnClickListener(null);
        viewBtnSubmit = null;
        viewEtxtReason.setOnClickListener(null);
        viewEtxtReason = null;
    }
}
