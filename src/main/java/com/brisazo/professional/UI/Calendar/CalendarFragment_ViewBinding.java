/*
 * Assigns CalendarFragment's session list from the inflated view by id, throwing if it is absent
 * or not a RecyclerViewExtended; unbind nulls it, and a second unbind throws
 * IllegalStateException.
 */
package com.brisazo.professional.UI.Calendar;

import android.view.View;

import butterknife.Unbinder;

import com.brisazo.professional.R;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import butterknife.internal.Utils;

public class CalendarFragment_ViewBinding implements Unbinder {
    private CalendarFragment target;

    public CalendarFragment_ViewBinding(CalendarFragment target, View source) {
        this.target = target;

        target.recyclerSessions = Utils.findRequiredViewAsType(source, R.id.recyclerCalendarSessions, "field 'recyclerSessions'", RecyclerViewExtended.class);
    }

    @Override
    public void unbind() {
        CalendarFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerSessions = null;
    }
}
