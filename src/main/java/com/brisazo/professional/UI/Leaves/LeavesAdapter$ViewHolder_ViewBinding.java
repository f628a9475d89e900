/*
 * Fills the five views of a leave card in LeavesAdapter.ViewHolder from its inflated row. A
 * missing id or a view of the wrong type throws at bind time. unbind clears these fields and the
 * target, and a second call throws.
 */
package com.brisazo.professional.UI.Leaves;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class LeavesAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LeavesAdapter.ViewHolder target;

    public LeavesAdapter$ViewHolder_ViewBinding(LeavesAdapter.ViewHolder target, View source) {
        this.target = target;

        target.txtLeavesDate = Utils.findRequiredViewAsType(source, R.id.txtLeavesDate, "field 'txtLeavesDate'", TextView.class);
        target.txtLeavesStatus = Utils.findRequiredViewAsType(source, R.id.txtLeavesStatus, "field 'txtLeavesStatus'", TextView.class);
        target.cardLeaves = Utils.findRequiredViewAsType(source, R.id.cardLeaves, "field 'cardLeaves'", CardView.class);
        // The cancel action for the row; LeavesAdapter shows it only on the selected card.
        target.txtLeaveCancel = Utils.findRequiredViewAsType(source, R.id.txtLeaveCancel, "field 'txtLeaveCancel'", TextView.class);
        target.txtReason = Utils.findRequiredViewAsType(source, R.id.txtReason, "field 'txtReason'", TextView.class);
    }

    @Override
    public void unbind() {
        LeavesAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtLeavesDate = null;
        target.txtLeavesStatus = null;
        target.cardLeaves = null;
        target.txtLeaveCancel = null;
        target.txtReason = null;
    }
}
