/*
 * Exercises the weekly availability tab of the profile screen against the in-process backend.
 * seed() signs in and adds two locations, slot() writes slots straight into the Availability
 * store, and openAvailability() opens the second tab and waits until a day is selected and every
 * slot row is laid out. Adding and editing go through a dialog whose time button chains two time
 * pickers and whose location button opens the location list as a picker. Apply saves through the
 * backend and the tabs are rebuilt afterwards, so tests keep the old day group to detect the new
 * one. Endpoints that a test makes fail are restored after each test.
 */
package com.brisazo.professional.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.Profile.ProfileActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import backend.ApiFailure;
import backend.api.AvailabilityApi;
import backend.store.Availability;
import backend.store.EventLog;
import backend.store.LocationAreas;
import backend.store.Professionals;
import brisazo.storage.AppPrefs;

/**
 * Issue 10: the weekly availability on the profile's second tab: view, add (location picked), edit,
 * delete. A phone-sized screen, so that a day's few slots all show below the profile's header.
 */
@Config(qualifiers = "w360dp-h760dp")
public class AvailabilityTest extends ProfileScreens {

    /** The file AppPrefs keeps its flags in ("available" among them). */
    private static final String PREFS = "appPreferences";
    /**
     * Indexed by weekday minus one, so DAYS[0] is Sunday, matching Calendar's numbering that
     * starts at 1 for Sunday; used to build the expected conflict text.
     */
    private static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    /**
     * The add dialog's day checkboxes, indexed the same way, so DAY_BOXES[tomorrow - 1] is
     * tomorrow's box.
     */
    private static final int[] DAY_BOXES = {R.id.chkAvailDay1, R.id.chkAvailDay2, R.id.chkAvailDay3, R.id.chkAvailDay4,
            R.id.chkAvailDay5, R.id.chkAvailDay6, R.id.chkAvailDay7};

    /** Today's weekday as the app numbers it, 1 (Sunday) to 7, and the next day. */
    private final int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    /**
     * Wraps Saturday to Sunday: today 7 gives 7 % 7 + 1 = 1, and today 3 gives 4.
     */
    private final int tomorrow = today % 7 + 1;

    /**
     * Set by seed(); its id keys the Availability store and the location list.
     */
    private Professionals.Professional professional;
    /**
     * Id of the first location seed() adds, used in every expected slot.
     */
    private long kothrud;
    /**
     * The profile screen opened by the current test; days(), schedule() and screen() all read from
     * it, so it must be set before they are called.
     */
    private ProfileActivity profile;

    /**
     * Puts the real availability handlers back after tests that replace them with failing ones.
     */
    @After
    public void restoreEndpoints() {
        new AvailabilityApi().register(backend);
    }

    @Test
    public void viewTheWeek() {
        seed();
        slot(today, "09:00:00", "11:00:00", kothrud);
        slot(tomorrow, "11:30:00", "12:30:00", kothrud);

        openAvailability();

        assertTrue(screen().containsAll(Arrays.asList("09:00 am - 11:00 am", "Kothrud")));
        // Only today's slots are listed at first; tomorrow's slot is stored but not shown.
        assertFalse(screen().contains("11:30 am - 12:30 pm"));
        // The day buttons sit in weekday order, so child tomorrow - 1 is tomorrow's button.
        RadioButton next = (RadioButton) days().getChildAt(tomorrow - 1);
        assertTrue(isScheduled(next));
        // Child tomorrow % 7 is the day after tomorrow; for example, tomorrow 7 gives child 0,
        // Sunday. That day has no slot, so its button is not marked.
        assertFalse(isScheduled((RadioButton) days().getChildAt(tomorrow % 7)));
        click(next);
        assertTrue(screen().contains("11:30 am - 12:30 pm"));
        assertFalse(screen().contains("09:00 am - 11:00 am"));
    }

    @Test
    public void addSlotAtAPickedLocation() {
        seed();
        openAvailability();

        Dialog dialog = openAddDialog();
        setTime(dialog, 9, 0, 11, 30);
        pickLocation(dialog, "Kothrud");
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("09:00 am - 11:30 am", "Kothrud")));
        // Only tomorrow's box is clicked, yet the expected store below also holds a slot for
        // today, so the dialog opens with the selected day already ticked.
        click(dialog.findViewById(DAY_BOXES[tomorrow - 1]));
        // Kept so the rebuilt day group can be told apart from this one.
        RadioGroup shown = days();
        click(dialog.findViewById(R.id.btnApply));

        assertTrue(idleUntil(() -> !dialog.isShowing(), 30000));
        // Both slots share the picked time and location, and are expected in the order today, then
        // tomorrow.
        assertEquals(Arrays.asList(stored(today, "09:00:00", "11:30:00", kothrud), stored(tomorrow, "09:00:00", "11:30:00", kothrud)),
                backend.store(Availability.class).of(professional.id));
        assertTrue(idleUntil(() -> screen().contains(profile.getString(R.string.availability_update)), 30000));
        // The save rebuilds the tabs: the new tab's day buttons are marked only when its fetch is answered.
        assertTrue(idleUntil(() -> days() != shown && isScheduled((RadioButton) days().getChildAt(tomorrow - 1))
                && screen().containsAll(Arrays.asList("09:00 am - 11:30 am", "Kothrud")), 30000));
        // The pager still shows the availability tab after the rebuild.
        assertEquals(1, ((ViewPager) profile.findViewById(R.id.pagerProfile)).getCurrentItem());
    }

    @Test
    public void aSlotAddedAfterTheWeekFailedToLoadIsSaved() {
        seed();
        // Every week fetch fails, so the tab ends with no day selected, which the -1 check
        // confirms.
        backend.register("Get_Availability_details", call -> {
            throw new ApiFailure(1, "Try later");
        });
        profile = openProfile();
        ((TabLayout) profile.findViewById(R.id.tabsProfile)).getTabAt(1).select();
        // answered() together with a hidden progress bar shows the failed fetch was handled;
        // weekLoaded() cannot be used here because no day gets checked.
        assertTrue(idleUntil(() -> answered() && profile.findViewById(R.id.progressAvailability).getVisibility() != View.VISIBLE, 30000));
        assertEquals(-1, days().getCheckedRadioButtonId());
        // The real handler is restored before the dialog opens, so only the earlier fetch failed
        // and the save itself can succeed.
        new AvailabilityApi().register(backend);

        Dialog dialog = openAddDialog();
        setTime(dialog, 9, 0, 11, 30);
        pickLocation(dialog, "Kothrud");
        click(dialog.findViewById(DAY_BOXES[tomorrow - 1]));
        click(dialog.findViewById(R.id.btnApply));

        assertTrue(idleUntil(() -> !dialog.isShowing(), 30000));
        // With no day selected, nothing else is ticked, so only tomorrow's slot is saved.
        assertEquals(Arrays.asList(stored(tomorrow, "09:00:00", "11:30:00", kothrud)), backend.store(Availability.class).of(professional.id));
        assertTrue(idleUntil(() -> screen().contains(profile.getString(R.string.availability_update)), 30000));
    }

    @Test
    public void aSaveTheServerRefusesLeavesTheSavedSlots() {
        seed();
        slot(today, "14:00:00", "15:00:00", kothrud);
        openAvailability();
        // Only the save endpoint fails; the week fetch after the rebuild still answers.
        backend.register("update_Availability_details", call -> {
            throw new ApiFailure(1, "Try later");
        });

        Dialog dialog = openAddDialog();
        setTime(dialog, 9, 0, 11, 30);
        pickLocation(dialog, "Kothrud");
        click(dialog.findViewById(DAY_BOXES[tomorrow - 1]));
        RadioGroup shown = days();
        click(dialog.findViewById(R.id.btnApply));

        // The refusal rebuilds the tabs; the new tab shows what its fetch answered.
        assertTrue(idleUntil(() -> days() != shown && weekLoaded() && answered(), 30000));
        // The store still holds only the earlier 14:00 slot, and the screen shows that slot, not
        // the refused 09:00 one on either day.
        assertEquals(Arrays.asList(stored(today, "14:00:00", "15:00:00", kothrud)), backend.store(Availability.class).of(professional.id));
        assertTrue(screen().contains("02:00 pm - 03:00 pm"));
        assertFalse(screen().contains("09:00 am - 11:30 am"));
        click(days().getChildAt(tomorrow - 1));
        assertFalse(screen().contains("09:00 am - 11:30 am"));
    }

    @Test
    public void editSlot() {
        seed();
        slot(today, "09:00:00", "11:00:00", kothrud);
        slot(today, "14:00:00", "15:00:00", kothrud);
        openAvailability();

        // Long-pressing the second row opens the edit dialog, filled with that slot's time and
        // location and titled with the edit string.
        schedule().getChildAt(1).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("02:00 pm - 03:00 pm", "Kothrud",
                profile.getString(R.string.profile_avail_edit))));
        // Only the time changes; the location stays as it was.
        setTime(dialog, 16, 0, 17, 45);
        RadioGroup shown = days();
        click(dialog.findViewById(R.id.btnApply));

        assertTrue(idleUntil(() -> !dialog.isShowing(), 30000));
        // The edited slot replaces the 14:00 one at the same place in the list, and the other slot
        // is untouched.
        assertEquals(Arrays.asList(stored(today, "09:00:00", "11:00:00", kothrud), stored(today, "16:00:00", "17:45:00", kothrud)),
                backend.store(Availability.class).of(professional.id));
        assertTrue(idleUntil(() -> screen().containsAll(Arrays.asList("09:00 am - 11:00 am", "04:00 pm - 05:45 pm")), 30000));
        assertFalse(screen().contains("02:00 pm - 03:00 pm"));

        // A second save, after the tabs were rebuilt by the first (and their fetch answered: today
        // marked again), still shows the day's slots.
        assertTrue(idleUntil(() -> days() != shown && isScheduled((RadioButton) days().getChildAt(today - 1)) && weekLoaded(), 30000));
        // Row 0 is the 09:00 slot; its edit must still apply after the rebuild.
        schedule().getChildAt(0).performLongClick();
        Dialog again = ShadowDialog.getLatestDialog();
        setTime(again, 8, 0, 10, 0);
        click(again.findViewById(R.id.btnApply));
        assertTrue(idleUntil(() -> !again.isShowing() && screen().containsAll(Arrays.asList("08:00 am - 10:00 am", "04:00 pm - 05:45 pm")), 30000));
    }

    @Test
    public void deleteSlotBySwipe() {
        seed();
        slot(today, "09:00:00", "11:00:00", kothrud);
        // The available flag is set to true first, so reading false later shows that deleting the
        // only slot cleared it.
        AppPrefs.getInstance().setAvailable(app(), true);
        openAvailability();
        // Log size before the delete; the new entry is read at this index.
        int logged = backend.store(EventLog.class).events.size();

        // Swiping left asks for confirmation in an AlertDialog before anything is removed.
        swipeLeft(schedule(), schedule().getChildAt(0));
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 30000));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        assertTrue(idleUntil(() -> backend.store(Availability.class).of(professional.id).isEmpty(), 30000));
        assertTrue(idleUntil(() -> screen().contains(profile.getString(R.string.availability_deleted)), 30000));
        assertFalse(screen().contains("09:00 am - 11:00 am"));
        List<EventLog.Event> events = backend.store(EventLog.class).events;
        assertTrue(idleUntil(() -> events.size() > logged, 30000));
        // The statement joins the day number and the times with no separators; with today 3 it
        // reads "Availability deleted for3start time09:00:00end time11:00:00".
        assertEquals("Availability deleted for" + today + "start time09:00:00end time11:00:00", events.get(logged).statement);
        // The default of true means a missing key also fails; only an explicit false passes.
        assertFalse(app().getSharedPreferences(PREFS, 0).getBoolean("available", true));
    }

    @Test
    public void overlappingSlotRefused() {
        seed();
        slot(today, "09:00:00", "11:00:00", kothrud);
        openAvailability();
        int logged = backend.store(EventLog.class).events.size();

        Dialog dialog = openAddDialog();
        // 10:30 to 12:00 overlaps today's 09:00 to 11:00 slot.
        setTime(dialog, 10, 30, 12, 0);
        pickLocation(dialog, "Kothrud");
        click(dialog.findViewById(DAY_BOXES[tomorrow - 1]));
        click(dialog.findViewById(R.id.btnApply));

        // The message names today's weekday even though tomorrow was ticked too, because the
        // conflict is on today.
        String refused = profile.getString(R.string.availabilty_conflict_session, DAYS[today - 1]);
        assertEquals(refused, ((TextView) dialog.findViewById(R.id.txtError)).getText().toString());
        // A refused save keeps the dialog open with the message, and the store is left unchanged.
        assertTrue(dialog.isShowing());
        List<EventLog.Event> events = backend.store(EventLog.class).events;
        assertTrue(idleUntil(() -> events.size() > logged, 30000));
        // The logged statement must end with a space and the weekday name; the statement itself is
        // the failure message.
        assertTrue(events.get(logged).statement, events.get(logged).statement.endsWith(" " + DAYS[today - 1]));
        assertEquals(Arrays.asList(stored(today, "09:00:00", "11:00:00", kothrud)), backend.store(Availability.class).of(professional.id));
    }

    private void seed() {
        professional = signIn();
        // Two locations give the picker exactly the two rows that pickLocation waits for.
        kothrud = backend.store(LocationAreas.class).add(professional.id, "Kothrud", new ArrayList<>()).id;
        backend.store(LocationAreas.class).add(professional.id, "Baner", new ArrayList<>());
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the profile and its Availability tab, and waits for the week to load and today's slots to show. */
    private void openAvailability() {
        profile = openProfile();
        ((TabLayout) profile.findViewById(R.id.tabsProfile)).getTabAt(1).select();
        assertTrue(idleUntil(this::weekLoaded, 30000));
    }

    /**
     * Requires a checked day, a hidden progress bar, and every adapter item laid out as a child;
     * the phone-sized config keeps all of a day's slots on screen so the last check can pass.
     */
    private boolean weekLoaded() {
        return days().getCheckedRadioButtonId() != -1
                && profile.findViewById(R.id.progressAvailability).getVisibility() != View.VISIBLE
                && schedule().getChildCount() == schedule().getAdapter().getItemCount();
    }

    private Dialog openAddDialog() {
        // The add button shows a dialog, and the latest dialog is taken as that one.
        click(profile.findViewById(R.id.fabAdd));
        return ShadowDialog.getLatestDialog();
    }

    /** Set time: the start picker, then the end picker it opens. */
    private static void setTime(Dialog dialog, int startHour, int startMinute, int endHour, int endMinute) {
        // Confirming the start picker opens the end picker, so the next latest dialog is the end
        // picker; the two steps must run in this order.
        click(dialog.findViewById(R.id.btnSetTime));
        TimePickerDialog start = (TimePickerDialog) ShadowDialog.getLatestDialog();
        start.updateTime(startHour, startMinute);
        click(start.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog end = (TimePickerDialog) ShadowDialog.getLatestDialog();
        end.updateTime(endHour, endMinute);
        click(end.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Set location: the location list in picker mode, the named row's radio, back to the profile. */
    private void pickLocation(Dialog dialog, String name) {
        click(dialog.findViewById(R.id.btnSetLocation));
        // next() gives the started location list. Clicking the matching row's radio finishes it,
        // and closeScreen() then returns to the profile.
        Activity picker = next();
        RecyclerView list = picker.findViewById(R.id.recyclerLocationPreferences);
        assertTrue(idleUntil(() -> list.getChildCount() == 2, 30000));
        // Rows that do not match the name are left alone, so an unknown name ticks nothing and the
        // finishing check fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.txtLocationPrefName)).getText().toString())) {
                click(list.getChildAt(i).findViewById(R.id.rbtnLocationSelect));
            }
        }
        assertTrue(picker.isFinishing());
        closeScreen();
    }

    /** A finger drags the row from its right edge to the left past half the list's width and lifts. */
    private static void swipeLeft(RecyclerView list, View row) {
        // y is the row's vertical middle, and x starts 10 pixels inside the list's right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        long downTime = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 ms apart, each 8% of the width further left; for a 1000-pixel list the
        // finger goes from 990 to 190 and lifts there at 220 ms.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 20, MotionEvent.ACTION_MOVE, x - i * list.getWidth() * 0.08f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 220, MotionEvent.ACTION_UP, x - list.getWidth() * 0.8f, y, 0));
    }

    private void slot(int day, String start, String end, long location) {
        // Writes into the store directly, so the slot exists when the screen loads without going
        // through the app.
        backend.store(Availability.class).of(professional.id).add(stored(day, start, end, location));
    }

    /** A slot as the Availability store keeps it. */
    private static JsonObject stored(long day, String start, String end, long location) {
        // Uses the property names the store keeps, so the equality checks can compare these
        // objects with the stored list.
        JsonObject slot = new JsonObject();
        slot.addProperty("availableDay", day);
        slot.addProperty("startTime", start);
        slot.addProperty("endTime", end);
        slot.addProperty("selectedLocation", location);
        return slot;
    }

    private RadioGroup days() {
        return profile.findViewById(R.id.rgrpAvailDays);
    }

    private RecyclerView schedule() {
        return profile.findViewById(R.id.recyclerSchedule);
    }

    private List<String> screen() {
        return visibleTexts(profile.getWindow().getDecorView());
    }

    private static boolean isScheduled(RadioButton day) {
        // The day button's drawable state includes the app's state_set attribute when that day is
        // marked as scheduled.
        for (int state : day.getDrawableState()) {
            if (state == R.attr.state_set) {
                return true;
            }
        }
        return false;
    }
}
