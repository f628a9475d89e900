/*
 * Stores the views of the add-on error dialog's layout in its bound fields, and clears them again
 * on unbind. Each lookup fails when its id is missing from the layout. Calling unbind a second
 * time throws.
 */
package com.brisazo.professional.UI.Session.AddOnExtension;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class AddOnErrorHandlingDialog_ViewBinding implements Unbinder {
  private AddOnErrorHandlingDialog target;

  public AddOnErrorHandlingDialog_ViewBinding(AddOnErrorHandlingDialog target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'txtMessage'", TextView.class);
    target.btnAssignService = Utils.findRequiredViewAsType(source, R.id.btnAssignService, "field 'btnAssignService'", Button.class);
    target.btnSessionConflict = Utils.findRequiredViewAsType(source, R.id.btnSessionConflict, "field 'btnSessionConflict'", Button.class);
    // The field btnUpdateAvailablity is bound to the id R.id.btnUpdateAvailability, which is the
    // id the dialog's onClick switches on.
    target.btnUpdateAvailablity = Utils.findRequiredViewAsType(source, R.id.btnUpdateAvailability, "field 'btnUpdateAvailablity'", Button.class);
  }

  @Override
  public void unbind() {
    AddOnErrorHandlingDialog target = this.target;
    // target is nulled on the first call, so a repeated unbind is detected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtMessage = null;
    target.btnAssignService = null;
    target.btnSessionConflict = null;
    target.btnUpdateAvailablity = null;
  }
}
