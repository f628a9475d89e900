/*
 * Connects PatientActivity's annotated fields to the views under the given root, failing with the
 * field name in the message when a required view is missing or has another type. No click
 * listeners are set, so unbind only clears the target and each field, and a second unbind throws.
 */
package com.brisazo.professional.UI.Session;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkRoundedImageView;
import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class PatientActivity_ViewBinding implements Unbinder {
    private PatientActivity target;

    public PatientActivity_ViewBinding(PatientActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType both finds and casts each view, and its description string
        // appears in the error if either step fails.
        target.imgPatient = Utils.findRequiredViewAsType(source, R.id.imgPatient, "field 'imgPatient'", NetworkRoundedImageView.class);
        target.txtName = Utils.findRequiredViewAsType(source, R.id.txtPatientName, "field 'txtName'", TextView.class);
        target.txthhc = Utils.findRequiredViewAsType(source, R.id.txtPatienthhc, "field 'txthhc'", TextView.class);
        target.txtContact = Utils.findRequiredViewAsType(source, R.id.txtPatientContact, "field 'txtContact'", TextView.class);
        target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtPatientEmail, "field 'txtEmail'", TextView.class);
        target.txtGender = Utils.findRequiredViewAsType(source, R.id.txtPatientGender, "field 'txtGender'", TextView.class);
        target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txtPatientAddress, "field 'txtAddress'", TextView.class);
        target.rlytParent = Utils.findRequiredViewAsType(source, R.id.rlytParent, "field 'rlytParent'", RelativeLayout.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.ProgressSessionDetails, "field 'progressbar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        PatientActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields makes the check above reject any repeated call.
        this.target = null;

        target.imgPatient = null;
        target.txtName = null;
        target.txthhc = null;
        target.txtContact = null;
        target.txtEmail = null;
        target.txtGender = null;
        target.txtAddress = null;
        target.rlytParent = null;
        target.progressbar = null;
    }
}
