/*
 * Fills the date and time TextViews of one ExtensionDateTimesAdapter row from that row's view, and
 * nulls both fields on unbind.
 */
package com.brisazo.professional.UI.Session;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class ExtensionActivity$ExtensionDateTimesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExtensionActivity.ExtensionDateTimesAdapter.ViewHolder target;

  public ExtensionActivity$ExtensionDateTimesAdapter$ViewHolder_ViewBinding(ExtensionActivity.ExtensionDateTimesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
  }

  @Override
  public void unbind() {
    ExtensionActivity.ExtensionDateTimesAdapter.ViewHolder target = this.target;
    // unbind may run only once; target is nulled on the first call, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDate = null;
    target.txtTime = null;
  }
}
