/*
 * Fills each view field of AddOnScheduleFragment from the inflated layout by id, and sets them all
 * back to null on unbind. ButterKnife.bind in the fragment creates this object with the fragment
 * and its root view.
 */
package com.brisazo.professional.UI.Session.AddOnExtension;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import butterknife.internal.Utils;

public class AddOnScheduleFragment_ViewBinding implements Unbinder {
    private AddOnScheduleFragment target;

    /**
     * Each lookup needs its view to exist and have the stated type; otherwise ButterKnife throws,
     * and the quoted field name appears in the message.
     */
    public AddOnScheduleFragment_ViewBinding(AddOnScheduleFragment target, View source) {
        this.target = target;

        target.txtlytExtensionDate = Utils.findRequiredViewAsType(source, R.id.txtlytExtensionDate, "field 'txtlytExtensionDate'", TextInputLayout.class);
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", RelativeLayout.class);
        target.etxtExtensionDate = Utils.findRequiredViewAsType(source, R.id.etxtExtensionDate, "field 'etxtExtensionDate'", TextInputEditText.class);
        target.txtlytExtensionTime = Utils.findRequiredViewAsType(source, R.id.txtlytExtensionTime, "field 'txtlytExtensionTime'", TextInputLayout.class);
        target.etxExtensionTime = Utils.findRequiredViewAsType(source, R.id.etxExtensionTime, "field 'etxExtensionTime'", TextInputEditText.class);
        target.recSessionConflicted = Utils.findRequiredViewAsType(source, R.id.recSessionConflicted, "field 'recSessionConflicted'", RecyclerViewExtended.class);
        target.btnExtensionSubmit = Utils.findRequiredViewAsType(source, R.id.btnExtensionSubmit, "field 'btnExtensionSubmit'", Button.class);
        target.txtDateError = Utils.findRequiredViewAsType(source, R.id.txtDateError, "field 'txtDateError'", TextView.class);
        target.txtTimeError = Utils.findRequiredViewAsType(source, R.id.txtTimeError, "field 'txtTimeError'", TextView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        target.progressAddOn = Utils.findRequiredViewAsType(source, R.id.progressAddOn, "field 'progressAddOn'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        AddOnScheduleFragment target = this.target;
        // target is cleared first, so a second unbind call reaches this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be released while the fragment object lives on.
        target.txtlytExtensionDate = null;
        target.topLayout = null;
        target.etxtExtensionDate = null;
        target.txtlytExtensionTime = null;
        target.etxExtensionTime = null;
        target.recSessionConflicted = null;
        target.btnExtensionSubmit = null;
        target.txtDateError = null;
        target.txtTimeError = null;
        target.txtTitle = null;
        target.progressAddOn = null;
    }
}
