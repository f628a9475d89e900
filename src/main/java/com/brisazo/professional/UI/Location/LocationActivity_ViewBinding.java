/*
 * Looks up the activity's list, add button, parent layout and progress bar by id, and sets all
 * four back to null on unbind. findRequiredViewAsType throws if a view is missing or has the wrong
 * type, so the layout must contain all four ids.
 */
package com.brisazo.professional.UI.Location;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.brisazo.professional.R;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import butterknife.internal.Utils;

public class LocationActivity_ViewBinding implements Unbinder {
  private LocationActivity target;

  public LocationActivity_ViewBinding(LocationActivity target, View source) {
    this.target = target;

    target.recyclerLocationPreferences = Utils.findRequiredViewAsType(source, R.id.recyclerLocationPreferences, "field 'recyclerLocationPreferences'", RecyclerViewExtended.class);
    target.fabAdd = Utils.findRequiredViewAsType(source, R.id.fabLocationPrefAdd, "field 'fabAdd'", FloatingActionButton.class);
    target.rlytParent = Utils.findRequiredViewAsType(source, R.id.rlytParent, "field 'rlytParent'", RelativeLayout.class);
    target.progressLocation = Utils.findRequiredViewAsType(source, R.id.progressLocation, "field 'progressLocation'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LocationActivity target = this.target;
    // target is set to null after the first call, so unbinding twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerLocationPreferences = null;
    target.fabAdd = null;
    target.rlytParent = null;
    target.progressLocation = null;
  }
}
