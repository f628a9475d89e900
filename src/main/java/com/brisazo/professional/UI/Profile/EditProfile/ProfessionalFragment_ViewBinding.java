/*
 * Connects ProfessionalFragment's annotated fields to views in an inflated layout and routes
 * clicks on the two text fields to its onViewClicked, then undoes all of it on unbind. The
 * constructor looks up each id in source, fails with a descriptive message if a view is missing or
 * has the wrong type, and assigns the view to the fragment. unbind sets every field to null and
 * detaches both click listeners. An instance can be unbound once; a second call throws
 * IllegalStateException.
 */
package com.brisazo.professional.UI.Profile.EditProfile;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.General.MultiSelectView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfessionalFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null target marks the binding as already undone.
   */
  private ProfessionalFragment target;

  /**
   * Kept so that unbind can remove the click listener set on the services field.
   */
  private View servicesView;

  /**
   * Kept so that unbind can remove the click listener set on the sub services field.
   */
  private View subServicesView;

  public ProfessionalFragment_ViewBinding(final ProfessionalFragment target, View source) {
    this.target = target;

    View view;
    // The string argument names the field and appears in the exception message if the id is
    // missing or the view has the wrong type.
    target.txtLytServices = Utils.findRequiredViewAsType(source, R.id.txtLytEditProfileServices, "field 'txtLytServices'", TextInputLayout.class);
    target.spnSubservices = Utils.findRequiredViewAsType(source, R.id.spnEditProfileSubservices, "field 'spnSubservices'", MultiSelectView.class);
    target.txtLytSubServices = Utils.findRequiredViewAsType(source, R.id.txtLytEditProfileSubServices, "field 'txtLytSubServices'", TextInputLayout.class);
    target.etxtQualification = Utils.findRequiredViewAsType(source, R.id.etxtEditProfileQualification, "field 'etxtQualification'", TextInputEditText.class);
    target.txtlytQualification = Utils.findRequiredViewAsType(source, R.id.txtlytEditProfileQualification, "field 'txtlytQualification'", TextInputLayout.class);
    target.etxtSpecialization = Utils.findRequiredViewAsType(source, R.id.etxtEditProfileSpecialization, "field 'etxtSpecialization'", TextInputEditText.class);
    target.txtlytSpecialization = Utils.findRequiredViewAsType(source, R.id.txtlytEditProfileSpecialization, "field 'txtlytSpecialization'", TextInputLayout.class);
    target.etxtWorkExperience = Utils.findRequiredViewAsType(source, R.id.etxtEditProfileWorkExperience, "field 'etxtWorkExperience'", TextInputEditText.class);
    target.txtlytWorkExperience = Utils.findRequiredViewAsType(source, R.id.txtlytEditProfileWorkExperience, "field 'txtlytWorkExperience'", TextInputLayout.class);
    target.etxtHospital = Utils.findRequiredViewAsType(source, R.id.etxtEditProfileHospital, "field 'etxtHospital'", TextInputEditText.class);
    target.txtlytHospital = Utils.findRequiredViewAsType(source, R.id.txtlytEditProfileHospital, "field 'txtlytHospital'", TextInputLayout.class);
    target.etxtDesignation = Utils.findRequiredViewAsType(source, R.id.etxtEditProfileDesignation, "field 'etxtDesignation'", TextInputEditText.class);
    target.txtlytDesignation = Utils.findRequiredViewAsType(source, R.id.txtlytEditProfileDesignation, "field 'txtlytDesignation'", TextInputLayout.class);
    target.etxtSkills = Utils.findRequiredViewAsType(source, R.id.etxtEditProfileSkills, "field 'etxtSkills'", TextInputEditText.class);
    target.txtlytSkills = Utils.findRequiredViewAsType(source, R.id.txtlytEditProfileSkills, "field 'txtlytSkills'", TextInputLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressEditProfile, "field 'progressBar'", ProgressBar.class);
    target.rlytParent = Utils.findRequiredViewAsType(source, R.id.rlytEditProfileParent, "field 'rlytParent'", RelativeLayout.class);
    // This view is both a field and a click source, so it is looked up once, cast, stored in
    // servicesView and given a listener.
    view = Utils.findRequiredView(source, R.id.etxtEditProfileServices, "field 'etxtServices' and method 'onViewClicked'");
    target.etxtServices = Utils.castView(view, R.id.etxtEditProfileServices, "field 'etxtServices'", TextInputEditText.class);
    servicesView = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread has finished
    // handling the previous one, so a rapid double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.spnServices = Utils.findRequiredViewAsType(source, R.id.spnEditProfileServices, "field 'spnServices'", Spinner.class);
    // Handled the same way as the services field: one lookup serves the field, subServicesView and
    // the click listener.
    view = Utils.findRequiredView(source, R.id.etxtEditProfileSubServices, "field 'etxtSubServices' and method 'onViewClicked'");
    target.etxtSubServices = Utils.castView(view, R.id.etxtEditProfileSubServices, "field 'etxtSubServices'", TextInputEditText.class);
    subServicesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ProfessionalFragment target = this.target;
    // Guards against a second unbind, since this.target is set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtLytServices = null;
    target.spnSubservices = null;
    target.txtLytSubServices = null;
    target.etxtQualification = null;
    target.txtlytQualification = null;
    target.etxtSpecialization = null;
    target.txtlytSpecialization = null;
    target.etxtWorkExperience = null;
    target.txtlytWorkExperience = null;
    target.etxtHospital = null;
    target.txtlytHospital = null;
    target.etxtDesignation = null;
    target.txtlytDesignation = null;
    target.etxtSkills = null;
    target.txtlytSkills = null;
    target.progressBar = null;
    target.rlytParent = null;
    target.etxtServices = null;
    target.spnServices = null;
    target.etxtSubServices = null;

    // The listeners are removed so that the views no longer reach the fragment through this
    // binding.
    servicesView.setOnClickListener(null);
    servicesView = null;
    subServicesView.setOnClickListener(null);
    subServicesView = null;
  }
}
