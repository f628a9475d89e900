/*
 * Supplies the profile screen's pager with its fragment pages and their titles, taken from the
 * profile_tabs_titles string array. The page count is the array's length, so the titles and the
 * cases in getItem have to stay in step.
 */
package com.brisazo.professional.UI.Profile;

import android.content.Context;

import com.brisazo.professional.R;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class ProfileTabsAdapter extends FragmentPagerAdapter {
    private String[] tabTitles;

    ProfileTabsAdapter(Context context, FragmentManager fm) {
        super(fm);
        tabTitles = context.getResources().getStringArray(R.array.profile_tabs_titles);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gives ContactFragment and position 1 gives AvailabilityFragment.
        // FragmentPagerAdapter calls this only when a page is first created and reuses that
        // fragment afterwards.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new ContactFragment();
                break;

            case 1:
                fragment = new AvailabilityFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
