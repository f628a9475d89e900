/*
 * Tests the paged lists in Robolectric against the AppHarness backend: the schedule in
 * CalendarActivity, opened from the dashboard's daily, weekly, monthly and yearly labels, and
 * NotificationListActivity, opened directly. The schedule holds one fragment per tab, each found
 * by the label of its "timespan" DateRangeFilter argument. Its pages hold 20 sessions, and the
 * notification pages hold 10. Each adapter counts one footer row beyond the data, which rows()
 * leaves out. scrollUntil and allTexts scroll 40 pixels at a time and let queued work run between
 * steps, so page requests started by scrolling get their answers. Session JSON and FORMAT come
 * from DashboardTest, and restoreEndpoints undoes any endpoint a test swapped.
 */
package com.brisazo.professional.dashboard;

import static com.brisazo.professional.dashboard.DashboardTest.FORMAT;
import static com.brisazo.professional.dashboard.DashboardTest.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.Calendar.CalendarActivity;
import com.brisazo.professional.UI.Dashboard.DashboardActivity;
import com.brisazo.professional.UI.Notification.NotificationListActivity;
import com.brisazo.professional.UI.Session.CompletionActivity;
import com.brisazo.professional.testing.AppHarness;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ApiFailure;
import backend.api.NotificationApi;
import backend.api.ScheduleApi;
import backend.store.Notifications;
import backend.store.Professionals;
import backend.store.Schedule;
import brisazo.model.DateRangeFilter;

/** The schedule (CalendarActivity) and the notification list, each paged. */
public class ListsTest extends AppHarness {

    @After
    public void restoreEndpoints() {
        // Both handler sets are put back after every test, since tests here override both the
        // schedule and the notification endpoints.
        new ScheduleApi().register(backend);
        new NotificationApi().register(backend);
    }

    /** Today at the hour and minute. */
    private static Date today(int hour, int minute) {
        // Milliseconds stay those of now. Calendar is lenient by default, so minutes past 59 roll
        // into hours: today(0, 44 * 20) sets minute 880, which is 14:40.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        day.set(Calendar.SECOND, 0);
        return day.getTime();
    }

    /** The list of the calendar tab with this label. */
    private static RecyclerView tab(Activity calendar, String label) {
        // Only a fragment whose view exists is used, so a tab whose page the ViewPager has not
        // created is skipped even when its label matches.
        for (Fragment fragment : ((FragmentActivity) calendar).getSupportFragmentManager().getFragments()) {
            DateRangeFilter timespan = (DateRangeFilter) fragment.getArguments().getSerializable("timespan");
            if (timespan.getLabel().equals(label) && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recyclerCalendarSessions);
            }
        }
        throw new AssertionError("no tab " + label);
    }

    /** Scrolls the list down as a finger does, a little at a time, until the condition holds. */
    private static boolean scrollUntil(RecyclerView list, java.util.function.BooleanSupplier condition) {
        // Each poll first scrolls 40 px and then tests the condition, so the list keeps moving
        // until the condition holds or 60 s pass.
        return idleUntil(() -> {
            list.scrollBy(0, 40);
            return condition.getAsBoolean();
        }, 60000);
    }

    /** The texts of all rows of a loaded list, scrolled through from the top. */
    private static List<String> allTexts(RecyclerView list) {
        // Collects each text once while scrolling from the top until the list cannot move down.
        // The texts of the final screen are appended without that check, so repeats are possible;
        // callers only use contains.
        List<String> texts = new ArrayList<>();
        list.scrollToPosition(0);
        do {
            // The condition is true at once; the call only lets pending layout and answers run
            // before the rows are read.
            idleUntil(() -> true, 100);
            for (String text : visibleTexts(list)) {
                if (!texts.contains(text)) {
                    texts.add(text);
                }
            }
            list.scrollBy(0, 40);
        } while (list.canScrollVertically(1));
        idleUntil(() -> true, 100);
        texts.addAll(visibleTexts(list));
        return texts;
    }

    /** Rows in the list's adapter, its footer left out. */
    private static int rows(RecyclerView list) {
        // The adapter count minus the footer, never below zero; 21 items are 20 rows, and a
        // missing adapter counts as 0.
        return list.getAdapter() == null ? 0 : Math.max(0, list.getAdapter().getItemCount() - 1);
    }

    /**
     * Label to scheduleType as the tests use it: daily 1, weekly 2, monthly 3, yearly 4.
     */
    private Activity calendarFromDashboard(int label, int scheduleType) {
        launchApp();
        Activity dashboard = settle(2000, 60000);
        assertTrue(dashboard instanceof DashboardActivity);
        dashboard.findViewById(label).performClick();
        // peekNextStartedActivity leaves the intent queued, so the second settle can still start
        // CalendarActivity from it.
        Intent open = shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(scheduleType, open.getIntExtra("scheduleType", 0));
        Activity calendar = settle(2000, 60000);
        assertTrue(calendar instanceof CalendarActivity);
        return calendar;
    }

    @Test
    public void theDayScheduleLoadsEveryPageOfTwenty() {
        Professionals.Professional professional = signIn();
        Schedule schedule = backend.store(Schedule.class);
        // 45 sessions 20 minutes apart, from 00:00 to 14:40 today, give pages of 20, 20 and 5; a
        // session at noon yesterday belongs on the yesterday tab only.
        for (int i = 0; i < 45; i++) {
            schedule.add(professional.id, session(String.format("Patient %02d", i), 3, today(0, i * 20)));
        }
        schedule.add(professional.id, session("Yesterday's patient", 2, new Date(today(12, 0).getTime() - 86400_000L)));

        Activity calendar = calendarFromDashboard(R.id.txtDashboardScheduleDaily, 1);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.calendar_schedule_today),
                ((TextView) calendar.findViewById(R.id.txtCalendarReferenceValue)).getText().toString());
        RecyclerView today = tab(calendar, app.getString(R.string.calendar_schedule_today));
        // Only the first page is in before any scrolling; the rest arrive while scrolling, until
        // 45 rows are loaded and the list is at its end.
        assertEquals(20, rows(today));
        assertTrue(visibleTexts(today).contains("Patient 00"));
        assertTrue(scrollUntil(today, () -> rows(today) == 45 && !today.canScrollVertically(1)));
        assertTrue(visibleTexts(today).contains("Patient 44"));
        assertTrue(visibleTexts(tab(calendar, app.getString(R.string.calendar_schedule_yesterday)))
                .contains("Yesterday's patient"));
    }

    @Test
    public void eachRowOfTheScheduleActsOnItsOwnSession() {
        Professionals.Professional professional = signIn();
        Schedule schedule = backend.store(Schedule.class);
        // The statuses cycle through 6, 1 and 2 over 18 sessions half an hour apart from 01:00,
        // the last at 09:30.
        int[] statuses = {6, 1, 2};
        for (int i = 0; i < 18; i++) {
            // Closed (no action), to be completed, and completed (an icon only), in turn.
            schedule.add(professional.id, session(String.format("Patient %02d", i), statuses[i % 3], today(1, i * 30)));
        }
        Activity calendar = calendarFromDashboard(R.id.txtDashboardScheduleDaily, 1);
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView today = tab(calendar, calendar.getString(R.string.calendar_schedule_today));
        assertEquals(18, rows(today));
        for (int i = 0; i < 18; i++) {
            // Scrolling to the row and idling makes its view holder exist before
            // findViewHolderForAdapterPosition reads it.
            today.scrollToPosition(i);
            idleUntil(() -> true, 100);
            View button = today.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.btnSessionAction);
            if (statuses[i % 3] == 6) {
                assertEquals(View.GONE, button.getVisibility());
            } else if (statuses[i % 3] == 2) {
                assertEquals("row " + i, View.VISIBLE, button.getVisibility());
                button.performClick();
                // A completed row shows its button, but a click starts nothing.
                assertEquals("row " + i, null, shadowOf(app).getNextStartedActivity());
            } else {
                assertEquals("row " + i, View.VISIBLE, button.getVisibility());
                button.performClick();
                Intent complete = shadowOf(app).getNextStartedActivity();
                assertEquals(CompletionActivity.class.getName(), complete.getComponent().getClassName());
                // The expected id is the i-th entry of the store, which relies on the list showing
                // sessions in the same time order they were added.
                assertEquals(schedule.of(professional.id).get(i).get("id").getAsLong(), complete.getLongExtra("id", 0));
            }
        }
    }

    @Test
    public void aFullLastPageEndsTheListWithoutAnotherRow() {
        Professionals.Professional professional = signIn();
        // 40 sessions fill exactly two pages of 20, so loading ends only once a third, empty page
        // has come back.
        for (int i = 0; i < 40; i++) {
            backend.store(Schedule.class).add(professional.id, session(String.format("Patient %02d", i), 3, today(0, i * 20)));
        }
        Activity calendar = calendarFromDashboard(R.id.txtDashboardScheduleDaily, 1);
        RecyclerView today = tab(calendar, calendar.getString(R.string.calendar_schedule_today));
        assertTrue(scrollUntil(today, () -> rows(today) == 40 && !today.canScrollVertically(1)));
        // The empty third page closes the list: more scrolling asks for nothing more.
        long requests = backend.requestCount();
        // idleUntil with a condition that never holds waits out the full 100 ms after each scroll.
        // The total at most one request past the count allows the one closing request to land
        // late.
        for (int i = 0; i < 20; i++) {
            today.scrollBy(0, 40);
            idleUntil(() -> false, 100);
        }
        settle(1500, 10000);
        assertEquals(40, rows(today));
        assertTrue(backend.requestCount() - requests <= 1);
    }

    @Test
    public void theFilterNarrowsTheScheduleByStatusAndTheYearMovesOn() {
        Professionals.Professional professional = signIn();
        Schedule schedule = backend.store(Schedule.class);
        // Today's sessions carry statuses 3, 2 and 6; one more session falls on day 5 of this
        // month next year, which only the yearly view moved one year on can show.
        schedule.add(professional.id, session("Upcoming patient", 3, today(9, 0)));
        schedule.add(professional.id, session("Completed patient", 2, today(10, 0)));
        schedule.add(professional.id, session("Closed patient", 6, today(11, 0)));
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        nextYear.set(Calendar.DAY_OF_MONTH, 5);
        schedule.add(professional.id, session("Next year's patient", 3, nextYear.getTime()));

        Activity calendar = calendarFromDashboard(R.id.txtDashboardScheduleDaily, 1);
        String todayLabel = calendar.getString(R.string.calendar_schedule_today);
        List<String> all = allTexts(tab(calendar, todayLabel));
        assertTrue(all.contains("Upcoming patient") && all.contains("Completed patient") && all.contains("Closed patient"));

        shadowOf(calendar).clickMenuItem(R.id.calendar_filters);
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        // Rows: Closed, Completed, Pending, Upcoming, No show by patient, No show by professional.
        filter.getListView().performItemClick(null, 0, 0);
        filter.getListView().performItemClick(null, 1, 1);
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(2000, 30000);
        List<String> shown = allTexts(tab(calendar, todayLabel));
        assertTrue(shown.contains("Completed patient") && shown.contains("Closed patient"));
        assertFalse(shown.contains("Upcoming patient"));

        calendar.finish();
        Activity year = calendarFromDashboard(R.id.txtDashboardScheduleYearly, 4);
        // The yearly tabs are labelled with DateUtils.getMonthShortName, so the month tab is found
        // by the same name.
        String month = com.brisazo.professional.Utils.DateUtils.getMonthShortName(nextYear.get(Calendar.MONTH));
        assertFalse(visibleTexts(tab(year, month)).contains("Next year's patient"));
        // Next moves the year on once; the reference text turns to next plus year, and the next
        // button hides, so it goes no further forward.
        year.findViewById(R.id.btnCalendarNext).performClick();
        settle(2000, 30000);
        assertEquals(year.getString(R.string.general_next) + " " + year.getString(R.string.calendar_schedule_year),
                ((TextView) year.findViewById(R.id.txtCalendarReferenceValue)).getText().toString());
        assertEquals(View.GONE, year.findViewById(R.id.btnCalendarNext).getVisibility());
        assertTrue(visibleTexts(tab(year, month)).contains("Next year's patient"));
    }

    @Test
    public void theWeekAndMonthSchedulesShowTheirRanges() {
        signIn();
        Activity week = calendarFromDashboard(R.id.txtDashboardScheduleWeekly, 2);
        TabLayout weekTabs = week.findViewById(R.id.tabsCalendar);
        // Seven tabs, with the selected one at DAY_OF_WEEK minus 1: Sunday (1) is tab 0 and
        // Saturday (7) is tab 6.
        assertEquals(7, weekTabs.getTabCount());
        assertEquals(week.getString(R.string.calendar_schedule_this) + " " + week.getString(R.string.calendar_schedule_week),
                ((TextView) week.findViewById(R.id.txtCalendarReferenceValue)).getText().toString());
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1, weekTabs.getSelectedTabPosition());
        // Previous moves back one week and then hides, so there is only one step back.
        week.findViewById(R.id.btnCalendarPrev).performClick();
        assertEquals(week.getString(R.string.calendar_schedule_prev) + " " + week.getString(R.string.calendar_schedule_week),
                ((TextView) week.findViewById(R.id.txtCalendarReferenceValue)).getText().toString());
        assertEquals(View.GONE, week.findViewById(R.id.btnCalendarPrev).getVisibility());
        week.finish();

        Activity month = calendarFromDashboard(R.id.txtDashboardScheduleMonthly, 3);
        TabLayout monthTabs = month.findViewById(R.id.tabsCalendar);
        int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        // The month has three tabs of ten days, the last running to the month's real end. The
        // selected tab is min(2, (day - 1) / 10): day 10 gives 0, day 11 gives 1, and day 31 gives
        // 3, capped to 2.
        assertEquals("1-10", monthTabs.getTabAt(0).getText().toString());
        assertEquals("11-20", monthTabs.getTabAt(1).getText().toString());
        assertEquals("21-" + days, monthTabs.getTabAt(2).getText().toString());
        assertEquals(Math.min(2, (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1) / 10), monthTabs.getSelectedTabPosition());
    }

    @Test
    public void eachMonthOfTheYearHoldsOnlyItsOwnDays() {
        Professionals.Professional professional = signIn();
        Calendar firstOfMay = Calendar.getInstance();
        // Midnight on the first of May this year, so the session sits on the first day of the May
        // tab.
        firstOfMay.set(firstOfMay.get(Calendar.YEAR), Calendar.MAY, 1, 0, 0, 0);
        backend.store(Schedule.class).add(professional.id, session("May Day patient", 3, firstOfMay.getTime()));
        Activity year = calendarFromDashboard(R.id.txtDashboardScheduleYearly, 4);
        ViewPager pager = year.findViewById(R.id.pagerCalendar);
        // The pager is moved to the April page (index Calendar.APRIL); the ViewPager keeps the
        // neighbouring page built, so both April and May have views for tab() to read.
        pager.setCurrentItem(Calendar.APRIL);
        settle(2000, 30000);
        assertTrue(visibleTexts(tab(year, "May")).contains("May Day patient"));
        assertFalse(visibleTexts(tab(year, "Apr")).contains("May Day patient"));
    }

    @Test
    public void theScheduleShowsAnErrorWhenTheServerFails() {
        signIn();
        // Every schedule request fails, so each fragment of the monthly view must show the load
        // error; the list of texts serves as the failure message.
        backend.register("Get_Schedules", call -> {
            throw new ApiFailure(4, "Try later");
        });
        Activity calendar = calendarFromDashboard(R.id.txtDashboardScheduleMonthly, 3);
        for (Fragment fragment : ((FragmentActivity) calendar).getSupportFragmentManager().getFragments()) {
            List<String> texts = visibleTexts(fragment.getView());
            assertTrue(texts.toString(), texts.contains("Could not load"));
        }
    }

    // Notifications

    private static JsonObject notification(String type, String title, int status, Date received) {
        // Notification JSON in the form the Notifications store keeps; the receivedTime uses the
        // same FORMAT as sessions.
        JsonObject notification = new JsonObject();
        notification.addProperty("type", type);
        notification.addProperty("title", title);
        notification.addProperty("content", "Details of " + title);
        notification.addProperty("receivedTime", FORMAT.format(received));
        notification.addProperty("status", status);
        return notification;
    }

    private Activity notificationList() {
        Application app = RuntimeEnvironment.getApplication();
        // Launched directly after signIn rather than through the dashboard.
        return launch(new Intent(app, NotificationListActivity.class));
    }

    /**
     * A professional signed in with this many leave notifications, a minute apart, and their list
     * showing its first page of ten.
     */
    private RecyclerView firstPageOfNotifications(int count) {
        Professionals.Professional professional = signIn();
        // Notification i was received (count - i) minutes ago, so higher numbers are newer; with
        // 25, Leave 24 is one minute old and comes first, newest first.
        for (int i = 0; i < count; i++) {
            backend.store(Notifications.class).add(professional.id,
                    notification("Leave", String.format("Leave %02d", i), 0, new Date(System.currentTimeMillis() - (count - i) * 60000L)));
        }
        RecyclerView list = notificationList().findViewById(R.id.recyclerNotifications);
        // Waits up to 20 s for exactly the first page of 10 before the list is handed back.
        assertTrue(idleUntil(() -> rows(list) == 10, 20000));
        return list;
    }

    @Test
    public void notificationsLoadEveryPageOfTen() {
        // 25 notifications arrive as pages of 10, 10 and 5; the oldest, Leave 00, shows only after
        // the last page.
        RecyclerView list = firstPageOfNotifications(25);
        assertTrue(visibleTexts(list).contains("Leave 24"));
        assertTrue(scrollUntil(list, () -> rows(list) == 25 && !list.canScrollVertically(1)));
        assertTrue(visibleTexts(list).contains("Leave 00"));
    }

    @Test
    public void aJumpPastTheLastNotificationAsksForTheNextPage() {
        RecyclerView list = firstPageOfNotifications(25);
        // Left alone the list asks for nothing more and stays at 10 rows.
        settle(1000, 10000);
        assertEquals(10, rows(list));
        // A fling lands on the footer without passing the row before it.
        list.scrollToPosition(10);
        // Position 10 is the footer after rows 0 to 9, so reaching it alone must load page two,
        // bringing 20 rows.
        assertTrue(idleUntil(() -> rows(list) == 20, 20000));
    }

    @Test
    public void aLaterPageOfNotificationsThatFailedIsAskedForAgain() {
        RecyclerView list = firstPageOfNotifications(25);

        // From here every page request fails. The test scrolls until one is sent and waits until
        // it is answered; the failed page adds no rows.
        backend.register("Get_all_notification", call -> {
            throw new ApiFailure(3, "Try later");
        });
        long requests = backend.requestCount();
        assertTrue(scrollUntil(list, () -> backend.requestCount() > requests));
        assertTrue(idleUntil(this::answered, 20000));
        assertEquals(10, rows(list));

        // With the handlers restored, more scrolling asks for the failed page again and loads all
        // 25.
        new NotificationApi().register(backend);
        assertTrue(scrollUntil(list, () -> rows(list) == 25 && !list.canScrollVertically(1)));
        assertTrue(visibleTexts(list).contains("Leave 00"));
    }

    @Test
    public void afterARefreshEachNotificationShowsOnce() throws Exception {
        // 35 notifications make pages of 10, 10, 10 and 5.
        RecyclerView list = firstPageOfNotifications(35);

        SwipeRefreshLayout refresh = list.getRootView().findViewById(R.id.refreshNotification);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called as a swipe would; the list must drop back to the first page of 10.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertTrue(idleUntil(() -> rows(list) == 10, 20000));
        // The end of the first page asks for the second page alone.
        long requests = backend.requestCount();
        assertTrue(scrollUntil(list, () -> rows(list) > 10));
        settle(1500, 10000);
        assertEquals(20, rows(list));
        // Exactly one request and 20 rows mean the refresh left only the second page to be asked
        // for, with no repeated page.
        assertEquals(1, backend.requestCount() - requests);
        list.scrollToPosition(0);
        List<String> seen = new ArrayList<>();
        // Only "Leave " texts are gathered, in the order first seen, from the top to the end of
        // the list.
        assertTrue(scrollUntil(list, () -> {
            for (String text : visibleTexts(list)) {
                if (text.startsWith("Leave ") && !seen.contains(text)) {
                    seen.add(text);
                }
            }
            return !list.canScrollVertically(1) && rows(list) >= 35;
        }));
        settle(1500, 10000);
        assertEquals(35, rows(list));
        List<String> newestFirst = new ArrayList<>();
        for (int i = 34; i >= 0; i--) {
            newestFirst.add(String.format("Leave %02d", i));
        }
        // The gathered order must be exactly Leave 34 down to Leave 00, so any repeated or skipped
        // notification after the refresh fails here.
        assertEquals(newestFirst, seen);
    }

    @Test
    public void acceptRejectAndAnExpiredServiceRequest() {
        Professionals.Professional professional = signIn();
        Notifications notifications = backend.store(Notifications.class);
        // Three service requests created in a row, all with status 0; the list shows them newest
        // first.
        JsonObject rejected = notifications.add(professional.id, notification("Service", "Wound care at Baner", 0, new Date()));
        JsonObject expired = notifications.add(professional.id, notification("Service", "Physiotherapy at Aundh", 0, new Date()));
        JsonObject accepted = notifications.add(professional.id, notification("Service", "Nursing at Kothrud", 0, new Date()));
        Activity screen = notificationList();
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView list = screen.findViewById(R.id.recyclerNotifications);
        assertTrue(idleUntil(() -> rows(list) == 3, 20000));

        // Newest first: accepted, expired, rejected.
        list.getChildAt(0).findViewById(R.id.txtNotificationAccept).performClick();
        // The test reads the very JSON objects the store returned, so the status changes the
        // backend makes are seen here. Accept sets 1 and reject sets 2, each with its own toast.
        assertTrue(idleUntil(() -> accepted.get("status").getAsInt() == 1
                && app.getString(R.string.service_accept_success).equals(ShadowToast.getTextOfLatestToast()), 20000));
        settle(500, 5000);
        // An answered row shows its status icon and hides its bottom layout with the buttons.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imgNotificationStatus).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.lytBottom).getVisibility());

        list.getChildAt(2).findViewById(R.id.txtNotificationReject).performClick();
        assertTrue(idleUntil(() -> rejected.get("status").getAsInt() == 2
                && app.getString(R.string.service_reject_success).equals(ShadowToast.getTextOfLatestToast()), 20000));

        // Expired on the server after the list was loaded.
        expired.addProperty("status", 3);
        // With the status set to 3 on the server, accept gets the expired toast, the row shows as
        // answered, and the stored status stays 3.
        list.getChildAt(1).findViewById(R.id.txtNotificationAccept).performClick();
        assertTrue(idleUntil(() -> app.getString(R.string.service_expired).equals(ShadowToast.getTextOfLatestToast()), 20000));
        settle(500, 5000);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.imgNotificationStatus).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.lytBottom).getVisibility());
        assertEquals(3, expired.get("status").getAsInt());
    }

    @Test
    public void anEmptyListAndAFailingFirstPage() {
        signIn();
        Activity empty = notificationList();
        // With no notifications the screen shows "No notifications"; when the first page fails it
        // shows "Could not load".
        assertTrue(idleUntil(() -> visibleTexts(empty.getWindow().getDecorView()).contains("No notifications"), 20000));
        empty.finish();

        backend.register("Get_all_notification", call -> {
            throw new ApiFailure(3, "Try later");
        });
        Activity failed = notificationList();
        assertTrue(idleUntil(() -> visibleTexts(failed.getWindow().getDecorView()).contains("Could not load"), 20000));
    }
}
