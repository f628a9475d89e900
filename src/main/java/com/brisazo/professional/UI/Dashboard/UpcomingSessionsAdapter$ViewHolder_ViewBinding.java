/*
 * Fills the six view fields of an UpcomingSessionsAdapter row holder from its row view, and clears
 * them again on unbind. The constructor requires every id to exist in the row with the matching
 * type, and unbind may run only once.
 */
package com.brisazo.professional.UI.Dashboard;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class UpcomingSessionsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UpcomingSessionsAdapter.ViewHolder target;

  public UpcomingSessionsAdapter$ViewHolder_ViewBinding(UpcomingSessionsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.txtDay = Utils.findRequiredViewAsType(source, R.id.txtSessionDay, "field 'txtDay'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtSessionDate, "field 'txtDate'", TextView.class);
    target.txtPatientName = Utils.findRequiredViewAsType(source, R.id.txtSessionPatientName, "field 'txtPatientName'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtSessionTime, "field 'txtTime'", TextView.class);
    target.txtSubService = Utils.findRequiredViewAsType(source, R.id.txtSessionSubServiceName, "field 'txtSubService'", TextView.class);
    // The cast to ImageButton matches the holder, which calls setImageDrawable on this button.
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.btnSessionAction, "field 'btnAction'", ImageButton.class);
  }

  @Override
  public void unbind() {
    // Copying to a local lets the fields be cleared after this.target is reset, and the null check
    // makes a second unbind throw.
    UpcomingSessionsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDay = null;
    target.txtDate = null;
    target.txtPatientName = null;
    target.txtTime = null;
    target.txtSubService = null;
    target.btnAction = null;
  }
}
