/*
 * Connects a SessionsAdapter row holder to its six views and later releases them. The constructor
 * looks up each view by id in the row and assigns it to the matching holder field; unbind nulls
 * those fields and drops the holder reference.
 */
package com.brisazo.professional.UI.General;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;
import butterknife.internal.Utils;

public class SessionsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SessionsAdapter.ViewHolder target;

    public SessionsAdapter$ViewHolder_ViewBinding(SessionsAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is absent or the view has the wrong type, and
        // names the field in the message.
        target.txtDay = Utils.findRequiredViewAsType(source, R.id.txtSessionDay, "field 'txtDay'", TextView.class);
        target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtSessionDate, "field 'txtDate'", TextView.class);
        target.txtPatientName = Utils.findRequiredViewAsType(source, R.id.txtSessionPatientName, "field 'txtPatientName'", TextView.class);
        target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtSessionTime, "field 'txtTime'", TextView.class);
        target.btnAction = Utils.findRequiredViewAsType(source, R.id.btnSessionAction, "field 'btnAction'", ImageButton.class);
        target.txtSubService = Utils.findRequiredViewAsType(source, R.id.txtSessionSubServiceName, "field 'txtSubService'", TextView.class);
    }

    @Override
    public void unbind() {
        SessionsAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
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
