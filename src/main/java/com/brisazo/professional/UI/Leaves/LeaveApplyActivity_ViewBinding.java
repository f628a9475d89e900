/*
 * Connects the ten views of LeaveApplyActivity to its fields and later releases them. The
 * constructor looks up each id in source and casts the view to its field's type. unbind sets every
 * field back to null and drops the target, so the activity no longer holds its views.
 */
package com.brisazo.professional.UI.Leaves;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.brisazo.professional.R;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import butterknife.internal.Utils;

public class LeaveApplyActivity_ViewBinding implements Unbinder {
    private LeaveApplyActivity target;

    public LeaveApplyActivity_ViewBinding(LeaveApplyActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type. The description string names the field in that message, so a layout that
        // lacks an id fails here at bind time.
        target.etxtStartDate = Utils.findRequiredViewAsType(source, R.id.etxtStartDate, "field 'etxtStartDate'", TextInputEditText.class);
        target.txtInpStartDate = Utils.findRequiredViewAsType(source, R.id.txtInpStartDate, "field 'txtInpStartDate'", TextInputLayout.class);
        target.etxtEndDate = Utils.findRequiredViewAsType(source, R.id.etxtEndDate, "field 'etxtEndDate'", TextInputEditText.class);
        target.txtInpEndDate = Utils.findRequiredViewAsType(source, R.id.txtInpEndDate, "field 'txtInpEndDate'", TextInputLayout.class);
        target.btnLeaveApply = Utils.findRequiredViewAsType(source, R.id.btnLeaveApply, "field 'btnLeaveApply'", Button.class);
        // This field's name differs from its id; the two are matched only here.
        target.recLeaves = Utils.findRequiredViewAsType(source, R.id.recExtLeaves, "field 'recLeaves'", RecyclerViewExtended.class);
        target.lytConflictingSession = Utils.findRequiredViewAsType(source, R.id.lytLeaveConflictingSession, "field 'lytConflictingSession'", RelativeLayout.class);
        target.progressLeave = Utils.findRequiredViewAsType(source, R.id.progressLeaveApply, "field 'progressLeave'", ProgressBar.class);
        target.etxtReason = Utils.findRequiredViewAsType(source, R.id.etxtLeaveApplyReason, "field 'etxtReason'", TextInputEditText.class);
        target.txtInpReason = Utils.findRequiredViewAsType(source, R.id.txtInpApplyLeaveReason, "field 'txtInpReason'", TextInputLayout.class);
    }

    @Override
    public void unbind() {
        LeaveApplyActivity target = this.target;
        // A second call to unbind throws, because the first call has already dropped the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etxtStartDate = null;
        target.txtInpStartDate = null;
        target.etxtEndDate = null;
        target.txtInpEndDate = null;
        target.btnLeaveApply = null;
        target.recLeaves = null;
        target.lytConflictingSession = null;
        target.progressLeave = null;
        target.etxtReason = null;
        target.txtInpReason = null;
    }
}
