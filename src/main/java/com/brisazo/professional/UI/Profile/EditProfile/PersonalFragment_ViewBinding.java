/*
 * Connects PersonalFragment's annotated fields and click handlers to views found under a given
 * root view, and undoes that wiring in unbind. The constructor looks up each view by id and fails
 * if a required view is missing or has the wrong type. It keeps the three clickable views and
 * attaches debouncing listeners that call the matching onViewClicked overload. unbind can succeed
 * only once: it clears the target reference first, so a second call throws IllegalStateException,
 * and then it nulls every bound field and removes the three listeners.
 */
package com.brisazo.professional.UI.Profile.EditProfile;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkRoundedImageView;
import com.brisazo.professional.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PersonalFragment_ViewBinding implements Unbinder {
	private PersonalFragment target;
	/**
	 * These three views are kept so unbind can remove their click listeners.
	 */
	private View nimgProfileView;
	private View etxtDOBView;
	private View etxtTitlesView;
	
	public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
		this.target = target;
		
		View view;
		// The description string goes into the error raised when the view is missing or has the
		// wrong type.
		view = Utils.findRequiredView(source, R.id.nimgProfileEdit, "field 'nimgProfile' and method 'onViewClicked'");
		target.nimgProfile = Utils.castView(view, R.id.nimgProfileEdit, "field 'nimgProfile'", NetworkRoundedImageView.class);
		nimgProfileView = view;
		// The debouncing listener drops clicks that come too quickly after an earlier one, so a
		// fast double tap opens a single dialog.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				// The image uses the no-argument overload; the date and title fields share the
				// View overload, which switches on the clicked id.
				target.onViewClicked();
			}
		});
		target.spnTitles = Utils.findRequiredViewAsType(source, R.id.spnEditProfileTitles, "field 'spnTitles'", Spinner.class);
		target.txtlytTitles = Utils.findRequiredViewAsType(source, R.id.txtlytEditProfileTitles, "field 'txtlytTitles'", TextInputLayout.class);
		target.etxtFirstName = Utils.findRequiredViewAsType(source, R.id.etxtEditProfileFirstName, "field 'etxtFirstName'", TextInputEditText.class);
		target.txtlytFirstName = Utils.findRequiredViewAsType(source, R.id.txtlytEditProfileFirstName, "field 'txtlytFirstName'", TextInputLayout.class);
		target.etxtMiddleName = Utils.findRequiredViewAsType(source, R.id.etxtEditProfileMiddleName, "field 'etxtMiddleName'", TextInputEditText.class);
		target.txtlytMiddleName = Utils.findRequiredViewAsType(source, R.id.txtlytEditProfileMiddleName, "field 'txtlytMiddleName'", TextInputLayout.class);
		target.etxtLastName = Utils.findRequiredViewAsType(source, R.id.etxtEditProfileLastName, "field 'etxtLastName'", TextInputEditText.class);
		target.txtlytLastName = Utils.findRequiredViewAsType(source, R.id.txtlytEditProfileLastName, "field 'txtlytLastName'", TextInputLayout.class);
		view = Utils.findRequiredView(source, R.id.etxtEditProfileDOB, "field 'etxtDOB' and method 'onViewClicked'");
		target.etxtDOB = Utils.castView(view, R.id.etxtEditProfileDOB, "field 'etxtDOB'", EditText.class);
		etxtDOBView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				// Passes the clicked view so the fragment can tell the date field apart from the
				// title field.
				target.onViewClicked(clicked);
			}
		});
		target.txtlytDOB = Utils.findRequiredViewAsType(source, R.id.txtlytEditProfileDOB, "field 'txtlytDOB'", TextInputLayout.class);
		target.etxtAboutMe = Utils.findRequiredViewAsType(source, R.id.etxtEditProfileAboutMe, "field 'etxtAboutMe'", TextInputEditText.class);
		target.txtlytAboutMe = Utils.findRequiredViewAsType(source, R.id.txtlytEditProfileAboutMe, "field 'txtlytAboutMe'", TextInputLayout.class);
		target.etxtPAN = Utils.findRequiredViewAsType(source, R.id.etxtEditProfilePAN, "field 'etxtPAN'", TextInputEditText.class);
		target.txtlytPAN = Utils.findRequiredViewAsType(source, R.id.txtlytEditProfilePAN, "field 'txtlytPAN'", TextInputLayout.class);
		view = Utils.findRequiredView(source, R.id.etxtEditProfileTitles, "field 'etxtTitles' and method 'onViewClicked'");
		target.etxtTitles = Utils.castView(view, R.id.etxtEditProfileTitles, "field 'etxtTitles'", TextInputEditText.class);
		etxtTitlesView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
		target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
	}
	
	@Override
	public void unbind() {
		final PersonalFragment temp = target;
		if (temp == null) throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the fields, so a repeated unbind fails fast instead of nulling the fields
		// again.
		target = null;
		
		temp.nimgProfile = null;
		temp.spnTitles = null;
		temp.txtlytTitles = null;
		temp.etxtFirstName = null;
		temp.txtlytFirstName = null;
		temp.etxtMiddleName = null;
		temp.txtlytMiddleName = null;
		temp.etxtLastName = null;
		temp.txtlytLastName = null;
		temp.etxtDOB = null;
		temp.txtlytDOB = null;
		temp.etxtAboutMe = null;
		temp.txtlytAboutMe = null;
		temp.etxtPAN = null;
		temp.txtlytPAN = null;
		temp.etxtTitles = null;
		temp.scrollView = null;
		
		// Removing the listeners ends the views' references to the fragment.
		nimgProfileView.setOnClickListener(null);
		nimgProfileView = null;
		etxtDOBView.setOnClickListener(null);
		etxtDOBView = null;
		etxtTitlesView.setOnClickListener(null);
		etxtTitlesView = null;
	}
}
