package com.brisazo.professional.UI.Profile.EditProfile;

import brisazo.fragment.BaseFragment;

/**
 * Each edit profile page checks and stores its own input through validate.
 */
abstract class EditProfileBase extends BaseFragment {
    /**
     * Validate every field of profile page for user input
     *
     * @return true if everything is fine else, false
     */
    abstract boolean validate();
}
