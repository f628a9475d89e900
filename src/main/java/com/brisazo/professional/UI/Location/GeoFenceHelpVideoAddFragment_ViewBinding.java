/*
 * Fills in the fragment's play/pause button from the inflated view and clears it again on unbind;
 * findRequiredViewAsType throws if the layout has no such view or the view is of another type.
 */
package com.brisazo.professional.UI.Location;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class GeoFenceHelpVideoAddFragment_ViewBinding implements Unbinder {
  private GeoFenceHelpVideoAddFragment target;

  public GeoFenceHelpVideoAddFragment_ViewBinding(GeoFenceHelpVideoAddFragment target, View source) {
    this.target = target;

    target.btnPlayPause = Utils.findRequiredViewAsType(source, R.id.btnPlayPause, "field 'btnPlayPause'", ImageButton.class);
  }

  @Override
  public void unbind() {
    GeoFenceHelpVideoAddFragment target = this.target;
    // target is set to null after the first call, so a second unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnPlayPause = null;
  }
}
