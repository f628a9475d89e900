/*
 * Attaches the five views of one list cell to the fields of a ViewHolder and detaches them again.
 * The constructor finds each view by its id inside the cell's root and checks it against the
 * expected type, so a missing view or one of the wrong class fails at construction. unbind first
 * takes and clears the stored target, throwing IllegalStateException if it is already null, then
 * sets all five fields to null.
 */
package com.brisazo.professional.UI.Session.AddOnExtension;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkRoundedImageView;
import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class OtherProfessionalsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OtherProfessionalsListAdapter.ViewHolder target;

  public OtherProfessionalsListAdapter$ViewHolder_ViewBinding(OtherProfessionalsListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.txtServiceName = Utils.findRequiredViewAsType(source, R.id.txtServiceName, "field 'txtServiceName'", TextView.class);
    target.REFimgDoctor = Utils.findRequiredViewAsType(source, R.id.REFimgDoctor, "field 'REFimgDoctor'", ImageView.class);
    target.txtDoctorName = Utils.findRequiredViewAsType(source, R.id.txtDoctorName, "field 'txtDoctorName'", TextView.class);
    target.txtSubServiceName = Utils.findRequiredViewAsType(source, R.id.txtSubServiceName, "field 'txtSubServiceName'", TextView.class);
    target.imgProfessional = Utils.findRequiredViewAsType(source, R.id.imgProfessional, "field 'imgProfessional'", NetworkRoundedImageView.class);
  }

  @Override
  public void unbind() {
    OtherProfessionalsListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtServiceName = null;
    target.REFimgDoctor = null;
    target.txtDoctorName = null;
    target.txtSubServiceName = null;
    target.imgProfessional = null;
  }
}
