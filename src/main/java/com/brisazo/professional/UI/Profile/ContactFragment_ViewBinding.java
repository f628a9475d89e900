/*
 * Connects a ContactFragment to its layout by looking up thirteen views by id and writing them
 * into the fragment's fields. The documentation status card is found once and used both as a field
 * and as the target of a debounced click listener that calls onViewClicked. unbind nulls every
 * field and detaches that listener, and may run only once.
 */
package com.brisazo.professional.UI.Profile;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  /**
   * Kept apart from the CardView field so unbind can still reach the view after clearing the
   * fragment's fields.
   */
  private View cardDocumentationStatusView;

  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    this.target = target;

    View view;
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtProfileName, "field 'txtName'", TextView.class);
    target.txtContact = Utils.findRequiredViewAsType(source, R.id.txtProfileContact, "field 'txtContact'", TextView.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtProfileEmail, "field 'txtEmail'", TextView.class);
    target.txtDesignation = Utils.findRequiredViewAsType(source, R.id.txtProfileDesignation, "field 'txtDesignation'", TextView.class);
    target.txtService = Utils.findRequiredViewAsType(source, R.id.txtProfileService, "field 'txtService'", TextView.class);
    target.txtSubServices = Utils.findRequiredViewAsType(source, R.id.txtProfileSubServices, "field 'txtSubServices'", TextView.class);
    target.txtAboutMe = Utils.findRequiredViewAsType(source, R.id.txtProfileAboutMe, "field 'txtAboutMe'", TextView.class);
    target.lblDesignation = Utils.findRequiredViewAsType(source, R.id.lblProfileDesignation, "field 'lblDesignation'", TextView.class);
    target.lblServices = Utils.findRequiredViewAsType(source, R.id.lblProfileServices, "field 'lblServices'", TextView.class);
    target.lblSubServices = Utils.findRequiredViewAsType(source, R.id.lblProfileSubServices, "field 'lblSubServices'", TextView.class);
    target.cardAboutMe = Utils.findRequiredViewAsType(source, R.id.cardProfileAboutMe, "field 'cardAboutMe'", CardView.class);
    target.txtDocumentationStatus = Utils.findRequiredViewAsType(source, R.id.txtProfileDocumentationStatus, "field 'txtDocumentationStatus'", TextView.class);
    // One lookup serves both the field and the click handler, so the description names both.
    view = Utils.findRequiredView(source, R.id.cardProfileDocumentationStatus, "field 'cardDocumentationStatus' and method 'onViewClicked'");
    // castView checks that the found view is a CardView before assigning it.
    target.cardDocumentationStatus = Utils.castView(view, R.id.cardProfileDocumentationStatus, "field 'cardDocumentationStatus'", CardView.class);
    cardDocumentationStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ContactFragment target = this.target;
    // Nulling target before the fields makes a repeated unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtContact = null;
    target.txtEmail = null;
    target.txtDesignation = null;
    target.txtService = null;
    target.txtSubServices = null;
    target.txtAboutMe = null;
    target.lblDesignation = null;
    target.lblServices = null;
    target.lblSubServices = null;
    target.cardAboutMe = null;
    target.txtDocumentationStatus = null;
    target.cardDocumentationStatus = null;

    // Detaching the listener drops its reference to the fragment, which it holds through the final
    // target.
    cardDocumentationStatusView.setOnClickListener(null);
    cardDocumentationStatusView = null;
  }
}
