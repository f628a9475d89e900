/*
 * Connects CommunicationFragment's twelve view fields to the views inside its inflated layout, and
 * later disconnects them. The constructor looks up each id in the given root view and assigns the
 * result, typed, to the matching field; unbind() sets the same fields back to null. Each instance
 * serves one bind/unbind cycle: it holds the target until unbind() clears it, and it refuses a
 * second unbind.
 */
package com.brisazo.professional.UI.Profile.EditProfile;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class CommunicationFragment_ViewBinding implements Unbinder {
  private CommunicationFragment target;

  /**
   * Each lookup uses findRequiredViewAsType, which fails if the id is missing from source or the
   * view has another type. The quoted field name appears in the failure message. A layout that
   * lacks any of these ids therefore fails at bind time rather than at the field's first use.
   */
  public CommunicationFragment_ViewBinding(CommunicationFragment target, View source) {
    this.target = target;

    target.etxtContactNumber = Utils.findRequiredViewAsType(source, R.id.etxtEditProfileContactNumber, "field 'etxtContactNumber'", TextInputEditText.class);
    target.txtlytContactNumber = Utils.findRequiredViewAsType(source, R.id.txtlytEditProfileContactNumber, "field 'txtlytContactNumber'", TextInputLayout.class);
    target.etxtEmail = Utils.findRequiredViewAsType(source, R.id.etxtEditProfileEmail, "field 'etxtEmail'", TextInputEditText.class);
    target.txtlytEmail = Utils.findRequiredViewAsType(source, R.id.txtlytEditProfileEmail, "field 'txtlytEmail'", TextInputLayout.class);
    target.etxtHomeAddress = Utils.findRequiredViewAsType(source, R.id.etxtEditProfileHomeAddress, "field 'etxtHomeAddress'", TextInputEditText.class);
    target.txtlytHomeAddress = Utils.findRequiredViewAsType(source, R.id.txtlytEditProfileHomeAddress, "field 'txtlytHomeAddress'", TextInputLayout.class);
    target.etxtWorkContactNumber = Utils.findRequiredViewAsType(source, R.id.etxtEditProfileWorkContactNumber, "field 'etxtWorkContactNumber'", TextInputEditText.class);
    target.txtlytWorkContactNumber = Utils.findRequiredViewAsType(source, R.id.txtlytEditProfileWorkContactNumber, "field 'txtlytWorkContactNumber'", TextInputLayout.class);
    target.etxtWorkEmail = Utils.findRequiredViewAsType(source, R.id.etxtEditProfileWorkEmail, "field 'etxtWorkEmail'", TextInputEditText.class);
    target.txtlytWorkEmail = Utils.findRequiredViewAsType(source, R.id.txtlytEditProfileWorkEmail, "field 'txtlytWorkEmail'", TextInputLayout.class);
    target.etxtWorkAddress = Utils.findRequiredViewAsType(source, R.id.etxtEditProfileWorkAddress, "field 'etxtWorkAddress'", TextInputEditText.class);
    target.txtlytWorkAddress = Utils.findRequiredViewAsType(source, R.id.txtlytEditProfileWorkAddress, "field 'txtlytWorkAddress'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied into a local and the field is nulled first. A second unbind() then
    // throws IllegalStateException instead of repeating the work, while the local still lets the
    // fields below be cleared.
    CommunicationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling all twelve fields drops the fragment's hold on the destroyed view tree. Any later
    // method call on one of them throws NullPointerException.
    target.etxtContactNumber = null;
    target.txtlytContactNumber = null;
    target.etxtEmail = null;
    target.txtlytEmail = null;
    target.etxtHomeAddress = null;
    target.txtlytHomeAddress = null;
    target.etxtWorkContactNumber = null;
    target.txtlytWorkContactNumber = null;
    target.etxtWorkEmail = null;
    target.txtlytWorkEmail = null;
    target.etxtWorkAddress = null;
    target.txtlytWorkAddress = null;
  }
}
