/*
 * Connects a device-list row holder's four fields to the views in its inflated layout and clears
 * them again. The constructor looks up each required view by id and expected type, and unbind
 * nulls the fields and may succeed only once.
 */
package com.brisazo.professional.UI;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class DevicesActivity$DeviceListAdapter$ViewHolder_ViewBinding implements Unbinder {

  private DevicesActivity.DeviceListAdapter.ViewHolder target;

  public DevicesActivity$DeviceListAdapter$ViewHolder_ViewBinding(
      DevicesActivity.DeviceListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in the message, if the id is absent from the
    // row layout or the view has a different type.
    target.txtDeviceName = Utils.findRequiredViewAsType(source, R.id.txtDeviceName, "field 'txtDeviceName'", TextView.class);
    target.txtCreatedDate = Utils.findRequiredViewAsType(source, R.id.txtCreatedDate, "field 'txtCreatedDate'", TextView.class);
    target.txtUpdatedDate = Utils.findRequiredViewAsType(source, R.id.txtUpdatedDate, "field 'txtUpdatedDate'", TextView.class);
    target.btnRemove = Utils.findRequiredViewAsType(source, R.id.btnRemove, "field 'btnRemove'", Button.class);
  }

  @Override
  public void unbind() {
    DevicesActivity.DeviceListAdapter.ViewHolder target = this.target;
    // The target reference is cleared on the first unbind, so a second call throws instead of
    // nulling fields silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDeviceName = null;
    target.txtCreatedDate = null;
    target.txtUpdatedDate = null;
    target.btnRemove = null;
  }
}
