package com.brisazo.professional.UI.Profile.EditProfile;

import android.support.v4.app.Fragment;

/**
 * Each edit profile page checks and stores its own input through validate.
 */
abstract class EditProfileBase extends Fragment {
    /**
     * Validate every field of profile page for user input
     *
     * @return true if everything is fine else, false
     */
    abstract boolean validate();
}
