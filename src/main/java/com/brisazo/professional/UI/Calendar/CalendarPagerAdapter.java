/*
 * Feeds the calendar pager one CalendarFragment per date range, titled with the range's label for
 * the tabs. Each fragment gets its range and the status filter, as JSON text, in its arguments,
 * which it reads when it creates its view. The activity builds a new adapter on each reload, so a
 * new filter or offset reaches the tabs through a new adapter.
 */
package com.brisazo.professional.UI.Calendar;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import com.google.gson.JsonArray;
import brisazo.model.DateRangeFilter;

class CalendarPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;

    private ArrayList<DateRangeFilter> timespans;

    private JsonArray statusFilter;


    CalendarPagerAdapter(Context context, FragmentManager fm, ArrayList<DateRangeFilter> timespans, JsonArray statusFilter) {
        super(fm);

        this.context = context;

        this.timespans = timespans;

        this.statusFilter = statusFilter;
    }


    @Override
    public int getCount() {
        return timespans.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return timespans.get(position).getLabel();
    }

    @Override
    public Fragment getItem(int position) {

        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();

        args.putSerializable("timespan", timespans.get(position));
        args.putString("sessionStatus", statusFilter.toString());

        fragment.setArguments(args);

        return fragment;
    }
}
