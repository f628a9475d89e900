/*
 * Shows a tabbed calendar of sessions for one schedule type (day, week, month or year), taken from
 * the launch intent. reload builds a list of date ranges for the current offset, sets the
 * prev/next buttons and the header labels from it, then hands the list and the current status
 * filter to a new pager adapter, one tab per range. offset and currentPage live across reloads:
 * the buttons change offset, swiping changes it in day view, and the filter dialog replaces
 * statusFilter before reloading. Views must be bound and statusFilter set before the first reload.
 */
package com.brisazo.professional.UI.Calendar;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisazo.professional.R;
import com.brisazo.professional.Utils.DateUtils;

import java.util.ArrayList;

import com.google.gson.JsonArray;
import brisazo.model.DateRangeFilter;

public class CalendarActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and passed to the pager adapter and the filter dialog.
     */
    private Context activityContext;

    /**
     * Status ids sent with every schedule request; starts as a one-element array holding 0 and is
     * later replaced by the filter dialog's result.
     */
    private JsonArray statusFilter;

    @BindView(R.id.txtCalendarValue)
    TextView txtValue;

    @BindView(R.id.btnCalendarPrev)
    ImageButton btnPrev;

    @BindView(R.id.txtCalendarReferenceValue)
    TextView txtReferenceValue;

    @BindView(R.id.btnCalendarNext)
    ImageButton btnNext;

    @BindView(R.id.tabsCalendar)
    TabLayout tabsCalendar;

    @BindView(R.id.pagerCalendar)
    ViewPager pagerCalendar;

    private CalendarPagerAdapter pagerAdapter;

    private String valueText = "";
    private String referenceText = "";

    /**
     * Relative period shown: -1 previous, 0 current, 1 next. The buttons can't push it past these
     * values because updateNavigationButtons hides prev at -1 and next at 1, and day view sets it
     * from the swiped page instead.
     */
    private int offset = 0;
    /**
     * Chosen on the first build to match today, then kept up to date by onPageSelected, so a
     * reload reopens the same tab position.
     */
    private int currentPage = 0;

    //Schedule type: 1 = day, 2 = week, 3 = month, 4 = year
    private int scheduleType = 0;

    /**
     * Rebuilds the whole screen for the current scheduleType and offset. A missing type (0, the
     * intent default) or a type outside 1-4, which yields no ranges, closes the activity.
     */
    private void reload() {

        if (scheduleType != 0) {

            ArrayList<DateRangeFilter> timespans = buildTimespans();

            if(timespans.isEmpty()){
                finish();
            }else{
                updateNavigationButtons();
                updateLabels(timespans);
                setupPager(timespans);
            }


        } else {
            finish();
        }
    }

    private void setupPager(ArrayList<DateRangeFilter> timespans) {

        // A new adapter on each reload, so the tabs' fragments are recreated with the new ranges
        // and filter; once it is non-null, buildTimespans no longer picks the starting tab.
        pagerAdapter = new CalendarPagerAdapter(activityContext, getSupportFragmentManager(), timespans, statusFilter);
        pagerCalendar.setAdapter(pagerAdapter);

        // Day and month views have three tabs that fit side by side; week (7 tabs) and year (12
        // tabs) scroll.
        if (timespans.size() <= 3)
            tabsCalendar.setTabMode(TabLayout.MODE_FIXED);
        else
            tabsCalendar.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabsCalendar.setupWithViewPager(pagerCalendar);

        pagerCalendar.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only day view ties offset to the pager: position is the page at the left edge,
                // so pages 0, 1 and 2 give offset -1, 0 and 1 (yesterday, today, tomorrow) and the
                // header follows the swipe.
                if (scheduleType == 1) {
                    offset = position - 1;
                    updateLabels(timespans);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Restores the remembered tab after the adapter swap; on the first build this is the tab
        // holding today.
        pagerCalendar.setCurrentItem(currentPage);
    }

    /**
     * Day view moves only by swiping, so both buttons are hidden there; other views hide whichever
     * button would take offset past -1 or 1.
     */
    private void updateNavigationButtons() {

        if (scheduleType == 1) {
            btnNext.setVisibility(View.GONE);
            btnPrev.setVisibility(View.GONE);
        } else {
            if (offset == -1) {
                btnPrev.setVisibility(View.GONE);
                btnNext.setVisibility(View.VISIBLE);
            } else if (offset == 0) {
                btnPrev.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
            } else if (offset == 1) {
                btnPrev.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The first block sets a previous/this/next prefix ending in a space, and cases 2-4 append the
     * unit name to it; day view overwrites it with yesterday/today/tomorrow and shows that day's
     * date instead.
     */
    private void updateLabels(ArrayList<DateRangeFilter> timespans) {

        if (offset == -1)
            referenceText = getString(R.string.calendar_schedule_prev) + " ";
        else if (offset == 0)
            referenceText = getString(R.string.calendar_schedule_this) + " ";
        else if (offset == 1)
            referenceText = getString(R.string.general_next) + " ";


        switch (scheduleType) {

            case 1:

                if (offset == -1) {
                    referenceText = getString(R.string.calendar_schedule_yesterday);
                    valueText = DateUtils.formatDateDisplay(DateUtils.getYesterdayBoundary(true));
                } else if (offset == 0) {
                    referenceText = getString(R.string.calendar_schedule_today);
                    valueText = DateUtils.formatDateDisplay(DateUtils.getDayBoundary(true));
                } else if (offset == 1) {
                    referenceText = getString(R.string.calendar_schedule_tomorrow);
                    valueText = DateUtils.formatDateDisplay(DateUtils.getTomorrowBoundary(true));
                }

                break;


            case 2:
                // Spans the week from the first tab's start to the last tab's end, so timespans
                // must already be built for the same offset.
                valueText = DateUtils.formatDayMonth(timespans.get(0).getStartDate()) + " :: " + DateUtils.formatDayMonth(timespans.get(timespans.size() - 1).getEndDate());
                referenceText += getString(R.string.calendar_schedule_week);
                break;

            case 3:
                // Month and year are the current values shifted by offset, e.g. offset 1 in year
                // view shows the current year plus one.
                valueText = DateUtils.getMonthShortName(DateUtils.getCurrentMonth() + offset);
                referenceText += getString(R.string.calendar_schedule_month);
                break;

            case 4:
                valueText = String.valueOf(DateUtils.getCurrentYear() + offset);
                referenceText += getString(R.string.calendar_schedule_year);
                break;
        }

        txtValue.setText(valueText);
        txtReferenceValue.setText(referenceText);

    }


    /**
     * Each tap moves offset by one step and rebuilds everything through reload.
     */
    private void setupClickListeners() {

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offset--;
                reload();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offset++;
                reload();
            }
        });
    }

    /**
     * Returns the tabs for the current view: 3 days, 7 weekdays, 3 parts of a month or 12 months,
     * each with a label and a start and end. Types outside 1-4 give an empty list. currentPage is
     * only set while pagerAdapter is null, that is on the first build, so later reloads keep the
     * user's tab.
     */
    private ArrayList<DateRangeFilter> buildTimespans() {

        ArrayList<DateRangeFilter> timespans = new ArrayList<>();

        switch (scheduleType) {

            case 1:

                DateRangeFilter yesterday = new DateRangeFilter();
                yesterday.setLabel(getString(R.string.calendar_schedule_yesterday));
                timespans.add(yesterday);
                yesterday.setStartDate(DateUtils.getYesterdayBoundary(true));
                yesterday.setEndDate(DateUtils.getYesterdayBoundary(false));

                DateRangeFilter today = new DateRangeFilter();
                today.setLabel(getString(R.string.calendar_schedule_today));
                timespans.add(today);
                today.setStartDate(DateUtils.getDayBoundary(true));
                today.setEndDate(DateUtils.getDayBoundary(false));

                DateRangeFilter tomorrow = new DateRangeFilter();
                tomorrow.setLabel(getString(R.string.calendar_schedule_tomorrow));
                timespans.add(tomorrow);
                tomorrow.setStartDate(DateUtils.getTomorrowBoundary(true));
                tomorrow.setEndDate(DateUtils.getTomorrowBoundary(false));

                if (pagerAdapter == null) {
                    currentPage = 1; //Set today as the current page
                }

                break;

            case 2:

                for (int i = 0; i < 7; i++) {

                    DateRangeFilter weekday = new DateRangeFilter();
                    weekday.setLabel(DateUtils.getDayShortName(i + 1));
                    // Weekdays are numbered 1-7 and shifted by offset * 7 days, so offset -1 gives
                    // the same weekday of the previous week; each range covers 00:00 to 23:59.
                    weekday.setStartDate(DateUtils.createDateFromWeekday(i + 1, (offset * 7), 0, 0));
                    weekday.setEndDate(DateUtils.createDateFromWeekday(i + 1, (offset * 7), 23, 59));

                    timespans.add(weekday);

                    if (pagerAdapter == null) {
                        if (DateUtils.getCurrentDayOfWeek() == i + 1)
                            currentPage = i; //Set the current weekday as the current page
                    }
                }


                break;

            case 3:

                // Length of the shown month, used as the end of the last range.
                int daysInMonth = DateUtils.getDaysInMonth(DateUtils.getCurrentMonth() + offset);

                int monthStartDay;
                int monthEndDay;

                for (int i = 0; i < 3; i++) {

                    // Builds 1-10, 11-20 and 21 to the month's end, e.g. 21-28 in a 28-day month;
                    // if today is the 15th, page 1 becomes the current page.
                    monthStartDay = (i * 10) + 1;
                    if (i < 2)
                        monthEndDay = ((i + 1) * 10);
                    else
                        monthEndDay = daysInMonth;

                    DateRangeFilter range = new DateRangeFilter();

                    range.setLabel(monthStartDay + "-" + monthEndDay);

                    // The year stays the current year; only the month is shifted by offset.
                    range.setStartDate(DateUtils.createDateTime(monthStartDay, DateUtils.getCurrentMonth() + offset, DateUtils.getCurrentYear(), 0, 0));
                    range.setEndDate(DateUtils.createDateTime(monthEndDay, DateUtils.getCurrentMonth() + offset, DateUtils.getCurrentYear(), 23, 59));

                    timespans.add(range);

                    if (pagerAdapter == null) {
                        if (DateUtils.getCurrentDayOfMonth() >= monthStartDay && DateUtils.getCurrentDayOfMonth() <= monthEndDay)
                            currentPage = i;
                    }
                }

                break;

            case 4:

                // One tab per month of the shifted year, labelled with getMonthShortName(i).
                for (int i = 0; i < 12; i++) {
                    DateRangeFilter month = new DateRangeFilter();
                    month.setLabel(DateUtils.getMonthShortName(i));
                    month.setStartDate(DateUtils.createDateTime(1, i, DateUtils.getCurrentYear() + offset, 0, 0));
                    // day 0 of the next month is this month's last day
                    month.setEndDate(DateUtils.createDateTime(0, i + 1, DateUtils.getCurrentYear() + offset, 23, 59));
                    timespans.add(month);
                }

                if (pagerAdapter == null) {
                    // The current month is used directly as the page index, the same numbering as
                    // i in the loop above.
                    currentPage = DateUtils.getCurrentMonth();
                }

                break;
        }

        return timespans;

    }

    /**
     * On OK, a non-empty selection replaces statusFilter, while an empty one (or a null current
     * filter) falls back to the single-0 array that onCreate starts with; either way the screen
     * reloads with the new filter.
     */
    private void showFilterDialog() {

        CalendarFilterDialog calendarFilterDialog = new CalendarFilterDialog(activityContext, filter -> {

            if(statusFilter != null && filter.size() != 0){
                statusFilter = filter;
            }else{
                statusFilter = new JsonArray();
                statusFilter.add(0);
            }

            reload();
        });

        calendarFilterDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_activity);

        ButterKnife.bind(this);

        activityContext = this;

        // Must be set before reload, which hands it to the pager adapter.
        statusFilter = new JsonArray();
        statusFilter.add(0);

        // Clears the dialog's static items and flags, so its choices start unchecked each time
        // this screen opens.
        CalendarFilterDialog.resetCache();

        // Defaults to 0 when the extra is absent, which makes reload finish the activity.
        scheduleType = getIntent().getIntExtra("scheduleType", 0);
        reload();

        setupClickListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_calendar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch(item.getItemId()){
            // The filter menu item opens the dialog; any other item goes to the default handling.
            case R.id.calendar_filters:
                showFilterDialog();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
