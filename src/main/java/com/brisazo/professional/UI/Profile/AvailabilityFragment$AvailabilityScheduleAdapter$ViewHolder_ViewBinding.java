/*
 * Binds a schedule row's icon, time text, location text and swipeable foreground layout into the
 * row holder's fields by id, and clears them again on unbind. Any missing view makes binding
 * throw. A second unbind also throws, since the stored target is already null.
 */
package com.brisazo.professional.UI.Profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class AvailabilityFragment$AvailabilityScheduleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AvailabilityFragment.AvailabilityScheduleAdapter.ViewHolder target;

  public AvailabilityFragment$AvailabilityScheduleAdapter$ViewHolder_ViewBinding(AvailabilityFragment.AvailabilityScheduleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imgScheduleIcon = Utils.findRequiredViewAsType(source, R.id.imgScheduleIcon, "field 'imgScheduleIcon'", ImageView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
    target.txtLocation = Utils.findRequiredViewAsType(source, R.id.txtLocation, "field 'txtLocation'", TextView.class);
    // The swipe callback moves and resets this layout in every row, so each row layout must
    // contain it.
    target.viewForeground = Utils.findRequiredViewAsType(source, R.id.view_foreground, "field 'viewForeground'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AvailabilityFragment.AvailabilityScheduleAdapter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;

    target.imgScheduleIcon = null;
    target.txtTime = null;
    target.txtLocation = null;
    target.viewForeground = null;
  }
}
