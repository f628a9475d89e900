/*
 * Connects CalendarActivity's view fields to the views in its layout and clears them again. The
 * constructor looks up each id in the source view and assigns it cast to the field's type; Butter
 * Knife's findRequiredViewAsType throws when a view is missing or of another type, naming the
 * field from the description string. unbind nulls every field and the stored target, so a second
 * call throws IllegalStateException.
 */
package com.brisazo.professional.UI.Calendar;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class CalendarActivity_ViewBinding implements Unbinder {
    private CalendarActivity target;

    /**
     * Built when ButterKnife.bind runs in onCreate, so the fields are set before reload uses them.
     */
    public CalendarActivity_ViewBinding(CalendarActivity target, View source) {
        this.target = target;

        target.txtValue = Utils.findRequiredViewAsType(source, R.id.txtCalendarValue, "field 'txtValue'", TextView.class);
        target.btnPrev = Utils.findRequiredViewAsType(source, R.id.btnCalendarPrev, "field 'btnPrev'", ImageButton.class);
        target.txtReferenceValue = Utils.findRequiredViewAsType(source, R.id.txtCalendarReferenceValue, "field 'txtReferenceValue'", TextView.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnCalendarNext, "field 'btnNext'", ImageButton.class);
        target.tabsCalendar = Utils.findRequiredViewAsType(source, R.id.tabsCalendar, "field 'tabsCalendar'", TabLayout.class);
        target.pagerCalendar = Utils.findRequiredViewAsType(source, R.id.pagerCalendar, "field 'pagerCalendar'", ViewPager.class);
    }

    @Override
    public void unbind() {
        CalendarActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtValue = null;
        target.btnPrev = null;
        target.txtReferenceValue = null;
        target.btnNext = null;
        target.tabsCalendar = null;
        target.pagerCalendar = null;
    }
}
