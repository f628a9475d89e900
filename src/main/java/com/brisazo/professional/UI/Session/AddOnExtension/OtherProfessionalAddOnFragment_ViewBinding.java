/*
 * Connects the fragment's three view fields to views found by id in a given root, and later
 * releases them. The constructor looks up each required view, checks it against the stated type
 * and stores it on the target. unbind drops the target and nulls those fields, and it may run only
 * once: a second call throws IllegalStateException.
 */
package com.brisazo.professional.UI.Session.AddOnExtension;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import butterknife.internal.Utils;

public class OtherProfessionalAddOnFragment_ViewBinding implements Unbinder {
  private OtherProfessionalAddOnFragment target;

  public OtherProfessionalAddOnFragment_ViewBinding(OtherProfessionalAddOnFragment target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.recProfessionals = Utils.findRequiredViewAsType(source, R.id.recProfessionals, "field 'recProfessionals'", RecyclerViewExtended.class);
    target.btnSendEnquiry = Utils.findRequiredViewAsType(source, R.id.btnSendEnquiry, "field 'btnSendEnquiry'", Button.class);
  }

  @Override
  public void unbind() {
    OtherProfessionalAddOnFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.recProfessionals = null;
    target.btnSendEnquiry = null;
  }
}
