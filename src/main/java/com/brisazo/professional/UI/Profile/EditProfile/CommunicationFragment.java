/*
 * Shows and checks the contact-details tab of profile editing. onCreateView inflates the layout,
 * binds the twelve view fields through ButterKnife, and then fills the six text boxes from the
 * ProfileStore singleton. validate() is the tab's gate: the hosting activity calls it before
 * switching tabs or leaving. It marks each failing field on its TextInputLayout, and it writes all
 * six trimmed values back to ProfileStore only when every check passes. The views are usable only
 * between the bind in onCreateView and the unbind in onDestroyView.
 */
package com.brisazo.professional.UI.Profile.EditProfile;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brisazo.professional.R;
import com.brisazo.professional.Utils.InputValidator;

import brisazo.storage.ProfileStore;

/**
 * Extending EditProfileBase lets the activity call validate() on whichever tab is current without
 * knowing which tab it is.
 */
public class CommunicationFragment extends EditProfileBase {
    /**
     * Each layout/edit pair below is one form field: the TextInputEditText holds the text, and its
     * TextInputLayout shows the error message that validate() sets or clears.
     */
    @BindView(R.id.txtlytEditProfileContactNumber)
    TextInputLayout txtlytContactNumber;
    @BindView(R.id.etxtEditProfileContactNumber)
    TextInputEditText etxtContactNumber;

    @BindView(R.id.txtlytEditProfileEmail)
    TextInputLayout txtlytEmail;
    @BindView(R.id.etxtEditProfileEmail)
    TextInputEditText etxtEmail;

    @BindView(R.id.txtlytEditProfileHomeAddress)
    TextInputLayout txtlytHomeAddress;
    @BindView(R.id.etxtEditProfileHomeAddress)
    TextInputEditText etxtHomeAddress;

    @BindView(R.id.txtlytEditProfileWorkContactNumber)
    TextInputLayout txtlytWorkContactNumber;
    @BindView(R.id.etxtEditProfileWorkContactNumber)
    TextInputEditText etxtWorkContactNumber;

    @BindView(R.id.txtlytEditProfileWorkEmail)
    TextInputLayout txtlytWorkEmail;
    @BindView(R.id.etxtEditProfileWorkEmail)
    TextInputEditText etxtWorkEmail;

    @BindView(R.id.txtlytEditProfileWorkAddress)
    TextInputLayout txtlytWorkAddress;
    @BindView(R.id.etxtEditProfileWorkAddress)
    TextInputEditText etxtWorkAddress;

    /**
     * Returned by ButterKnife.bind in onCreateView. onDestroyView calls unbind(), which sets the
     * view fields to null, and a second unbind() on the same binder throws.
     */
    Unbinder unbinder;
    private ViewGroup rootView;
    /**
     * Set from getActivity() in init(). Every ProfileStore and InputValidator call in this class
     * takes this context.
     */
    private Context context;
    private boolean resumed = false;

    /**
     * Runs at the end of onCreateView, after binding, because populateFields writes into the bound
     * views and would fail on null fields.
     */
    private void init() {
        context = getActivity();
        populateFields();
    }

    /**
     * Copies the stored values into the fields so the form opens with what ProfileStore holds.
     * This method reads only; nothing is written back until validate() passes.
     */
    private void populateFields() {
       ProfileStore profileStore = ProfileStore.getInstance();
       etxtContactNumber.setText(profileStore.getMobileNumber(context));
       etxtEmail.setText(profileStore.getEmail(context));
       etxtHomeAddress.setText(profileStore.getHomeAddress(context));

       etxtWorkContactNumber.setText(profileStore.getWorkPhone(context));
       etxtWorkEmail.setText(profileStore.getWorkEmail(context));
       etxtWorkAddress.setText(profileStore.getWorkAddress(context));
    }

    @Override
    public boolean validate() {
        // The checks run in field order and never stop early, so every bad field shows its error
        // at once. isValid only ever moves from true to false.
        boolean isValid = true;
        // Contact Number
        if (TextUtils.isEmpty(etxtContactNumber.getText().toString().trim())) {
            InputValidator.setInputError(context, txtlytContactNumber, getString(R.string.profile_error_contact_empty));
            isValid = false;
        }
        else {
            // Only non-blank text reaches the format check. Clearing the error in the passing
            // branch is what removes a message left by an earlier failed validate().
            if (!InputValidator.isValidPhone(etxtContactNumber.getText().toString().trim())) {
                InputValidator.setInputError(context, txtlytContactNumber, getString(R.string.profile_error_contact_invalid));
                isValid = false;
            }
            else
                InputValidator.clearInputError(context, txtlytContactNumber);
        }

        // Email
        if (TextUtils.isEmpty(etxtEmail.getText().toString().trim())) {
            InputValidator.setInputError(context, txtlytEmail, getString(R.string.profile_error_email_empty));
            isValid = false;
        }
        else {
            // Same two-step rule as the contact number: an empty value gets one message, and a
            // non-empty value that fails isValidEmail gets another.
            if (!InputValidator.isValidEmail(etxtEmail.getText().toString().trim())) {
                InputValidator.setInputError(context, txtlytEmail, getString(R.string.profile_error_email_invalid));
                isValid = false;
            }
            else
                InputValidator.clearInputError(context, txtlytEmail);
        }

        // Home Address
        if (TextUtils.isEmpty(etxtHomeAddress.getText().toString().trim())) {
            // Home address is required but has no format check, so any non-blank text passes.
            InputValidator.setInputError(context, txtlytHomeAddress, getString(R.string.profile_error_home_addrs_empty));
            isValid = false;
        }
        else
            InputValidator.clearInputError(context, txtlytHomeAddress);

        // Validate empty-able fields
        // Work Phone Number
        if (!TextUtils.isEmpty(etxtWorkContactNumber.getText().toString().trim())) {
            // Optional field: a blank work phone skips every check and leaves isValid unchanged.
            if (!InputValidator.isValidPhone(etxtWorkContactNumber.getText().toString().trim())) {
                InputValidator.setInputError(context, txtlytWorkContactNumber, getString(R.string.profile_error_contact_invalid));
                isValid = false;
            }
            else {
                // Runs only after isValidPhone passes. The trimmed length must be at least 10, so
                // a 9-character value that the format check accepts still fails, with the length
                // message.
                if (TextUtils.getTrimmedLength(etxtWorkContactNumber.getText().toString()) < 10) {
                    InputValidator.setInputError(context, txtlytWorkContactNumber, getString(R.string.general_contact_length_invalid));
                    isValid = false;
                }
                else
                    InputValidator.clearInputError(context, txtlytWorkContactNumber);
            }
        }

        // Work Email ID
        if (!TextUtils.isEmpty(etxtWorkEmail.getText().toString().trim())) {
            // A blank work email is allowed. Both the blank branch and the valid branch clear its
            // error.
            if (!InputValidator.isValidEmail(etxtWorkEmail.getText().toString().trim())) {
                InputValidator.setInputError(context, txtlytWorkEmail, getString(R.string.profile_error_email_invalid));
                isValid = false;
            }
            else
                InputValidator.clearInputError(context, txtlytWorkEmail);
        }
        else
            InputValidator.clearInputError(context, txtlytWorkEmail);

        // Update data to ProfileStore if valid
        if (isValid) {
            // The writes happen only when every field passed, so this tab never stores a partly
            // checked set. Blank optional fields are passed to the setters as empty strings.
            ProfileStore profileStore = ProfileStore.getInstance();
            profileStore.setMobileNumber(context, etxtContactNumber.getText().toString().trim());
            profileStore.setEmail(context, etxtEmail.getText().toString().trim());

            profileStore.setWorkPhone(context, etxtWorkContactNumber.getText().toString().trim());
            profileStore.setWorkEmail(context, etxtWorkEmail.getText().toString().trim());

            profileStore.setHomeAddress(context, etxtHomeAddress.getText().toString().trim());
            profileStore.setWorkAddress(context, etxtWorkAddress.getText().toString().trim());
        }

        return isValid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.edit_profile_fragment_communication, container, false);
        // Binding must come before init(), which reads the view fields.
        unbinder = ButterKnife.bind(this, rootView);

        init();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references once the view is gone. The fragment object can outlive its
        // view, and onCreateView binds again when a new view is made.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }
}
