/*
 * Wires the row views of an AmbulanceAdapter.ViewHolder. The constructor finds six views by id in
 * the inflated row and stores them in the holder's fields, and unbind clears those fields again.
 * ButterKnife.bind(this, view) in the holder's constructor is what creates it.
 */
package com.brisazo.professional.UI.Ambulance;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisazo.professional.R;

public class AmbulanceAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AmbulanceAdapter.ViewHolder target;

    public AmbulanceAdapter$ViewHolder_ViewBinding(AmbulanceAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the row layout or the view has another
        // class; the quoted text names the field in that error.
        target.txtDay = Utils.findRequiredViewAsType(source, R.id.txtSessionDay, "field 'txtDay'", TextView.class);
        target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtSessionDate, "field 'txtDate'", TextView.class);
        target.txtPatientName = Utils.findRequiredViewAsType(source, R.id.txtSessionPatientName, "field 'txtPatientName'", TextView.class);
        target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtSessionTime, "field 'txtTime'", TextView.class);
        target.btnAction = Utils.findRequiredViewAsType(source, R.id.btnSessionAction, "field 'btnAction'", ImageButton.class);
        target.txtSubService = Utils.findRequiredViewAsType(source, R.id.txtSessionSubServiceName, "field 'txtSubService'", TextView.class);
    }

    @Override
    public void unbind() {
        AmbulanceAdapter.ViewHolder target = this.target;
        // unbind may run only once: target is nulled first, so a second call fails this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtDay = null;
        target.txtDate = null;
        target.txtPatientName = null;
        target.txtTime = null;
        target.btnAction = null;
        target.txtSubService = null;
    }
}
