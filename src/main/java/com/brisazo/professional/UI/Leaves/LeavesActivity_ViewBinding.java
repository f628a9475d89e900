/*
 * Binds the list, the apply button and the progress bar of LeavesActivity from its layout; each
 * view is required and must be of the stated type. unbind sets all three fields back to null and
 * throws if it is called a second time.
 */
package com.brisazo.professional.UI.Leaves;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.brisazo.professional.R;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import butterknife.internal.Utils;

public class LeavesActivity_ViewBinding implements Unbinder {
    private LeavesActivity target;

    public LeavesActivity_ViewBinding(LeavesActivity target, View source) {
        this.target = target;

        target.recLeaves = Utils.findRequiredViewAsType(source, R.id.recExtLeaves, "field 'recLeaves'", RecyclerViewExtended.class);
        target.fabLeaveApply = Utils.findRequiredViewAsType(source, R.id.fabLeaveApply, "field 'fabLeaveApply'", FloatingActionButton.class);
        target.progressLeaves = Utils.findRequiredViewAsType(source, R.id.progressLeaves, "field 'progressLeaves'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        LeavesActivity target = this.target;
        // The target is dropped on the first call, so a repeated unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recLeaves = null;
        target.fabLeaveApply = null;
        target.progressLeaves = null;
    }
}
