/*
 * Connects the dialog's two buttons to its onViewClicked handler and disconnects them later. The
 * constructor looks up both required views in the given source, failing at once if either is
 * absent, and routes each click to the target; unbind clears the listeners and references once,
 * and a second call throws.
 */
package com.brisazo.professional.UI.Document;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brisazo.professional.R;

public class VerifiedDialog_ViewBinding implements Unbinder {
    private VerifiedDialog target;

    private View btnDashboard;
    private View btnViewDocument;

    public VerifiedDialog_ViewBinding(final VerifiedDialog target, View source) {
        this.target = target;

        View view;
        // The description string is only used in the error raised when the view is missing from
        // the layout.
        view = Utils.findRequiredView(source, R.id.btnDashboard, "method 'onViewClicked'");
        btnDashboard = view;
        // The debouncing listener ignores a tap arriving while another is still being handled, so
        // a quick double tap starts one activity rather than two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnViewDocument, "method 'onViewClicked'");
        btnViewDocument = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        // Removing the listeners stops the anonymous classes from keeping a reference to the
        // dialog.
        btnDashboard.setOnClickListener(null);
        btnDashboard = null;
        btnViewDocument.setOnClickListener(null);
        btnViewDocument = null;


    }
}
