/*
 * Fills the leave-dates TextView of a LeavesAdapter.ViewHolder from the cell view and clears it
 * again on unbind. unbind may be called only once; a second call throws IllegalStateException.
 */
package com.brisazo.professional.UI.Profile;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class LeavesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LeavesAdapter.ViewHolder target;

  public LeavesAdapter$ViewHolder_ViewBinding(LeavesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.txtLeaveDates = Utils.findRequiredViewAsType(source, R.id.txtProfileAvailabilityLeaveDate, "field 'txtLeaveDates'", TextView.class);
  }

  @Override
  public void unbind() {
    LeavesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtLeaveDates = null;
  }
}
