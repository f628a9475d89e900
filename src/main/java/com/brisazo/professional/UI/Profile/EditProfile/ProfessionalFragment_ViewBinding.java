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

import brisazo.binding.ClickListener;
import brisazo.binding.ViewFinder;

/**
 * Binds ProfessionalFragment's views by id and routes clicks on the two service text fields to
 * onViewClicked. The two views are kept so unbind can detach their listeners.
 */
public class ProfessionalFragment_ViewBinding implements Unbinder {
  private ProfessionalFragment target;

  private View servicesView;

  private View subServicesView;

  public ProfessionalFragment_ViewBinding(final ProfessionalFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup finds the view by id and casts it. The quoted text names the field being filled.
    target.txtLytServices = ViewFinder.findViewAsType(source, R.id.txtLytEditProfileServices, "field 'txtLytServices'", TextInputLayout.class);
    target.spnSubservices = ViewFinder.findViewAsType(source, R.id.spnEditProfileSubservices, "field 'spnSubservices'", MultiSelectView.class);
    target.txtLytSubServices = ViewFinder.findViewAsType(source, R.id.txtLytEditProfileSubServices, "field 'txtLytSubServices'", TextInputLayout.class);
    target.etxtQualification = ViewFinder.findViewAsType(source, R.id.etxtEditProfileQualification, "field 'etxtQualification'", TextInputEditText.class);
    target.txtlytQualification = ViewFinder.findViewAsType(source, R.id.txtlytEditProfileQualification, "field 'txtlytQualification'", TextInputLayout.class);
    target.etxtSpecialization = ViewFinder.findViewAsType(source, R.id.etxtEditProfileSpecialization, "field 'etxtSpecialization'", TextInputEditText.class);
    target.txtlytSpecialization = ViewFinder.findViewAsType(source, R.id.txtlytEditProfileSpecialization, "field 'txtlytSpecialization'", TextInputLayout.class);
    target.etxtWorkExperience = ViewFinder.findViewAsType(source, R.id.etxtEditProfileWorkExperience, "field 'etxtWorkExperience'", TextInputEditText.class);
    target.txtlytWorkExperience = ViewFinder.findViewAsType(source, R.id.txtlytEditProfileWorkExperience, "field 'txtlytWorkExperience'", TextInputLayout.class);
    target.etxtHospital = ViewFinder.findViewAsType(source, R.id.etxtEditProfileHospital, "field 'etxtHospital'", TextInputEditText.class);
    target.txtlytHospital = ViewFinder.findViewAsType(source, R.id.txtlytEditProfileHospital, "field 'txtlytHospital'", TextInputLayout.class);
    target.etxtDesignation = ViewFinder.findViewAsType(source, R.id.etxtEditProfileDesignation, "field 'etxtDesignation'", TextInputEditText.class);
    target.txtlytDesignation = ViewFinder.findViewAsType(source, R.id.txtlytEditProfileDesignation, "field 'txtlytDesignation'", TextInputLayout.class);
    target.etxtSkills = ViewFinder.findViewAsType(source, R.id.etxtEditProfileSkills, "field 'etxtSkills'", TextInputEditText.class);
    target.txtlytSkills = ViewFinder.findViewAsType(source, R.id.txtlytEditProfileSkills, "field 'txtlytSkills'", TextInputLayout.class);
    target.progressBar = ViewFinder.findViewAsType(source, R.id.progressEditProfile, "field 'progressBar'", ProgressBar.class);
    target.rlytParent = ViewFinder.findViewAsType(source, R.id.rlytEditProfileParent, "field 'rlytParent'", RelativeLayout.class);
    // Looked up and cast in two steps because the same view fills a field and also takes a click
    // listener.
    view = ViewFinder.findView(source, R.id.etxtEditProfileServices, "field 'etxtServices' and method 'onViewClicked'");
    target.etxtServices = ViewFinder.castView(view, R.id.etxtEditProfileServices, "field 'etxtServices'", TextInputEditText.class);
    servicesView = view;
    // For etxtServices, setupSpinner later replaces this listener with its own.
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.spnServices = ViewFinder.findViewAsType(source, R.id.spnEditProfileServices, "field 'spnServices'", Spinner.class);
    view = ViewFinder.findView(source, R.id.etxtEditProfileSubServices, "field 'etxtSubServices' and method 'onViewClicked'");
    target.etxtSubServices = ViewFinder.castView(view, R.id.etxtEditProfileSubServices, "field 'etxtSubServices'", TextInputEditText.class);
    subServicesView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ProfessionalFragment target = this.target;
    // Unbinding twice throws. The target is cleared first so that a repeat call is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the fragment holds no views after its view is destroyed.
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

    // Listeners are removed so the views no longer point back at the fragment.
    servicesView.setOnClickListener(null);
    servicesView = null;
    subServicesView.setOnClickListener(null);
    subServicesView = null;
  }
}
