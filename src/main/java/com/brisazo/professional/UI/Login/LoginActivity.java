package com.brisazo.professional.UI.Login;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.e;

import butterknife.ButterKnife;

import com.brisazo.professional.R;

import brisazo.f.i;
import brisazo.f.n;
import brisazo.f.u;

public class LoginActivity extends e {

    private Context context;

    /**
     * replaces the current fragment with provided fragment
     *
     * @param isWithBackStack - to add return to the same fragment
     */
    public void replaceFragment(i fragment, boolean isWithBackStack) {
        u fragmentTransaction = getSupportFragmentManager().a();

        if (isWithBackStack) {
            fragmentTransaction.b(R.id.frmlytLoginFragmentContainer, fragment, "frag1").a((String) null);
        } else {
            n fragmentManager = getSupportFragmentManager();
            for (int i = 0; i < fragmentManager.d(); i++) {
                fragmentManager.b();
            }
            fragmentTransaction.b(R.id.frmlytLoginFragmentContainer, fragment, "frag1");
        }
        fragmentTransaction.c();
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
