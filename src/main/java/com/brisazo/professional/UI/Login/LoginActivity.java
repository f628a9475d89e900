/*
 * Hosts the login screens as fragments swapped in one container, starting with LoginFragment. The
 * fragments call back into replaceFragment to move between login, registration, password reset and
 * OTP steps.
 */
package com.brisazo.professional.UI.Login;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.brisazo.professional.R;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class LoginActivity extends AppCompatActivity {

    private Context context;

    /**
     * replaces the current fragment with provided fragment
     *
     * @param isWithBackStack - to add return to the same fragment
     */
    public void replaceFragment(Fragment fragment, boolean isWithBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (isWithBackStack) {
            fragmentTransaction.replace(R.id.frmlytLoginFragmentContainer, fragment, "frag1").addToBackStack(null);
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // popBackStack only queues a pop, so the entry count stays fixed during this loop and
            // one pop is queued per entry. With two entries, two pops are queued before the
            // replacement commits, leaving nothing to go back to.
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                fragmentManager.popBackStack();
            }
            fragmentTransaction.replace(R.id.frmlytLoginFragmentContainer, fragment, "frag1");
        }
        fragmentTransaction.commit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        context = this;
        ButterKnife.bind(this);
        replaceFragment(new LoginFragment(), false);
    }
}
