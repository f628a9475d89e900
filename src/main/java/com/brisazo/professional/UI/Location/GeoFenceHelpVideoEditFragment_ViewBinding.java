/*
 * Assigns the fragment's play/pause button from the inflated view and sets it back to null on
 * unbind; findRequiredViewAsType throws if the view is missing or has another type.
 */
package com.brisazo.professional.UI.Location;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class GeoFenceHelpVideoEditFragment_ViewBinding implements Unbinder {
  private GeoFenceHelpVideoEditFragment target;

  public GeoFenceHelpVideoEditFragment_ViewBinding(GeoFenceHelpVideoEditFragment target,
      View source) {
    this.target = target;

    target.btnPlayPause = Utils.findRequiredViewAsType(source, R.id.btnPlayPause, "field 'btnPlayPause'", ImageButton.class);
  }

  @Override
  public void unbind() {
    GeoFenceHelpVideoEditFragment target = this.target;
    // target is set to null after the first unbind, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnPlayPause = null;
  }
}
