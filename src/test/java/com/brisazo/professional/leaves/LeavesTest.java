/*
 * Drives the leaves screens end to end against the in-memory backend of AppHarness: each test
 * signs in, seeds the Leaves or Schedule store, opens the list from the drawer and acts on it as a
 * user would. It covers paging with no request after the last page, cancelling a leave from its
 * card, and applying through the form's two date pickers. It also covers a leave that overlaps a
 * booked session and is refused, and the form's date bounds and required reason. Assertions read
 * both the views and the stores, and `backend.requestCount()` is used to prove that nothing was
 * sent.
 */
package com.brisazo.professional.leaves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.Leaves.LeaveApplyActivity;
import com.brisazo.professional.UI.Leaves.LeavesActivity;
import com.brisazo.professional.testing.AppHarness;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.store.Leaves;
import backend.store.Schedule;

/** Issue 12, leaves: the list (paged), cancelling one, applying for one, and a leave over booked sessions. */
public class LeavesTest extends AppHarness {

    /**
     * Set by `leaves()`, so every test must call it before seeding a store or reading stored
     * leaves.
     */
    private long professionalId;

    /** Signs in; the leaves of this professional are seeded after this. */
    private Leaves leaves() {
        // Signing in must come first: the id it returns is what seeded leaves are keyed by, and
        // the list only shows that professional's leaves.
        professionalId = signIn().id;
        return backend.store(Leaves.class);
    }

    /** The app from its start, the dashboard's drawer item Leaves, and its first page shown. */
    private LeavesActivity openLeaves() {
        // Waits up to ten seconds for an adapter, which appears once the first page has loaded;
        // without this wait, row reads would hit an empty list.
        LeavesActivity screen = (LeavesActivity) openFromDrawer(R.id.drawerLeaves);
        assertTrue(idleUntil(() -> list(screen).getAdapter() != null, 10000));
        return screen;
    }

    private static RecyclerView list(Activity screen) {
        // The id recExtLeaves is also used for the conflicting-sessions list inside the apply
        // form.
        return screen.findViewById(R.id.recExtLeaves);
    }

    /** The texts of the row at the adapter position, scrolled into view. */
    private static List<String> row(Activity screen, int position) {
        RecyclerView list = list(screen);
        // A row's view holder exists only while it is laid out, so the list scrolls first and then
        // waits for the holder before reading its texts.
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        return visibleTexts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Drags the list up, as a finger does, until it is at its end. */
    private static void scrollToEnd(RecyclerView list) {
        // Stops only when the list can no longer move down. Each step is half the first child's
        // height, so the end is reached by small drags that fire the list's scroll handling.
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, list.getChildAt(0).getHeight() / 2);
            // The condition never holds, so this simply idles 20 ms between drags and lets a page
            // load start.
            idleUntil(() -> false, 20);
        }
    }

    @Test
    public void theListIsPagedByTenAndStopsAfterTheLastPage() {
        Leaves store = leaves();
        // Twelve whole-day leaves, one per day. Status is 1 + day % 5, so day 12 gets 3, day 9
        // gets 5 and day 1 gets 2; the assertions below tie those values to "Pending", "Cancelled"
        // and "Approved".
        for (int day = 1; day <= 12; day++) {
            String date = String.format(Locale.ROOT, "2031-01-%02d", day);
            store.add(professionalId, date + " 00:00:00", date + " 23:59:00", "Reason " + day).status = 1 + day % 5;
        }
        LeavesActivity screen = openLeaves();
        RecyclerView list = list(screen);
        // Latest first: the first page holds the leaves of 12 Jan down to 3 Jan, and its footer.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("12 Jan 31 - 12 Jan 31", "Pending", "Reason 12"), row(screen, 0));
        // Latest first, so position 3 is the fourth-latest leave, day 9.
        assertEquals(Arrays.asList("09 Jan 31 - 09 Jan 31", "Cancelled", "Reason 9"), row(screen, 3));
        assertTrue("a row wraps its content", list.getChildAt(0).getHeight() < list.getHeight() / 2);

        // Scrolling to the end loads the second page, which has two rows: the last one.
        scrollToEnd(list);
        // After the second page the count is 13: the twelve leaves plus one extra item. Position
        // 11 is the twelfth leave, day 1.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 13, 10000));
        assertEquals(Arrays.asList("01 Jan 31 - 01 Jan 31", "Approved", "Reason 1"), row(screen, 11));

        // The count is taken after the last page has arrived. Scrolling to the top and back to the
        // end must leave it unchanged, which shows the list knows there are no more pages.
        long requests = backend.requestCount();
        list.scrollToPosition(0);
        idleUntil(() -> false, 300);
        scrollToEnd(list);
        idleUntil(() -> false, 1500);
        assertEquals("no page is asked for after the last one", requests, backend.requestCount());
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void aCardOffersCancelAndCancelsTheLeave() {
        Leaves store = leaves();
        Leaves.Leave leave = store.add(professionalId, "2031-03-02 00:00:00", "2031-03-04 23:59:00", "Family function");
        LeavesActivity screen = openLeaves();
        // A newly added leave shows as "Applied", and a start and end on different days show as a
        // range.
        assertEquals(Arrays.asList("02 Mar 31 - 04 Mar 31", "Applied", "Family function"), row(screen, 0));

        // The cancel action stays hidden until the card is tapped. The wait below polls the row's
        // texts until "Cancel" appears.
        list(screen).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardLeaves).performClick();
        idleUntil(() -> row(screen, 0).contains("Cancel"), 5000);
        View cancel = list(screen).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtLeaveCancel);
        assertTrue(cancel.isShown());
        cancel.performClick();

        // Checks the store's own Leave object as well as the row, so the cancel really reached the
        // backend and the list was refreshed afterwards.
        assertTrue(idleUntil(() -> leave.status == Leaves.CANCELLED && row(screen, 0).contains("Cancelled"), 10000));
        assertEquals("Leave cancelled.", ShadowToast.getTextOfLatestToast());
        // A cancelled leave offers no cancel.
        list(screen).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardLeaves).performClick();
        // Idles a fixed 300 ms because the expected result is an absence, which cannot be waited
        // for.
        idleUntil(() -> false, 300);
        assertFalse(list(screen).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtLeaveCancel).isShown());
    }

    /** Picks the date in the date picker shown last and confirms it. */
    private static DatePickerDialog pick(Calendar date) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, which matches what `updateDate` expects, so the month is
        // passed through unchanged.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close because its confirm handler can open the next picker.
        idleUntil(() -> !picker.isShowing(), 5000);
        return picker;
    }

    /**
     * Counted from the current time, so the dates move with the day the test runs and always stay
     * in the future.
     */
    private static Calendar daysAhead(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        return date;
    }

    /** From the list's button: the form with both dates picked (the end picker opens on its own) and the reason typed. */
    private LeaveApplyActivity fillForm(LeavesActivity leavesScreen, Calendar start, Calendar end, String reason) {
        leavesScreen.findViewById(R.id.fabLeaveApply).performClick();
        // `settle` waits for the newly started activity. The cast fails if the button opened
        // anything other than the apply form.
        LeaveApplyActivity form = (LeaveApplyActivity) settle(500, 10000);
        form.findViewById(R.id.etxtStartDate).performClick();
        DatePickerDialog startPicker = pick(start);
        // The latest dialog is no longer the start picker, which shows that confirming the start
        // opened the end picker by itself, with no tap on the end field.
        assertTrue(ShadowDialog.getLatestDialog() != startPicker);
        pick(end);
        ((EditText) form.findViewById(R.id.etxtLeaveApplyReason)).setText(reason);
        return form;
    }

    private static String day(Calendar date) {
        // Uses Locale.ROOT so the digits and separators do not depend on the device locale; stored
        // dates are compared against this format.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(date.getTime());
    }

    @Test
    public void applyingSendsWholeDaysAndTheListShowsTheLeave() {
        leaves();
        LeavesActivity leavesScreen = openLeaves();
        // A start ten days and an end twelve days ahead are valid against the form's
        // today-and-later rule.
        Calendar start = daysAhead(10);
        Calendar end = daysAhead(12);
        LeaveApplyActivity form = fillForm(leavesScreen, start, end, "Surgery recovery");
        form.findViewById(R.id.btnLeaveApply).performClick();

        assertTrue(idleUntil(form::isFinishing, 10000));
        assertEquals("Leave applied successfully.", ShadowToast.getTextOfLatestToast());
        List<Leaves.Leave> stored = backend.store(Leaves.class).of(professionalId);
        assertEquals(1, stored.size());
        // Whole days: the start is sent at 00:00:00 and the end at 23:59:00 of the picked days,
        // whatever time of day the pickers held.
        assertEquals(day(start) + " 00:00:00", stored.get(0).startDateTime);
        assertEquals(day(end) + " 23:59:00", stored.get(0).endDateTime);
        assertEquals("Surgery recovery", stored.get(0).reason);

        // Back on the list, it is loaded again from the first page.
        LeavesActivity list = (LeavesActivity) back();
        // Two items: the new leave plus one extra item. The adapter check comes first because the
        // list may be rebuilt after returning.
        assertTrue(idleUntil(() -> list(list).getAdapter() != null && list(list).getAdapter().getItemCount() == 2, 10000));
        assertTrue(row(list, 0).containsAll(Arrays.asList("Applied", "Surgery recovery")));
    }

    @Test
    public void aLeaveOverBookedSessionsListsThemAndIsNotStored() {
        leaves();
        Calendar start = daysAhead(5);
        // A booked session for the same professional, placed five days ahead from 10:00 to 11:00.
        // The leave picked below runs from four to six days ahead, so it covers the session.
        JsonObject session = JsonParser.parseString("{\"patient\": {\"id\": 7, \"name\": \"Meera Iyer\"}, \"status\": 1,"
                + " \"service\": {\"id\": 1, \"name\": \"Physiotherapy\"}, \"sub_service\": {\"id\": 3, \"name\": \"Knee care\"},"
                + " \"location\": {\"latitude\": 18.52, \"longitude\": 73.85}}").getAsJsonObject();
        session.addProperty("startDateTime", day(start) + " 10:00:00");
        session.addProperty("endDateTime", day(start) + " 11:00:00");
        backend.store(Schedule.class).add(professionalId, session);

        LeavesActivity leavesScreen = openLeaves();
        LeaveApplyActivity form = fillForm(leavesScreen, daysAhead(4), daysAhead(6), "Travel");
        form.findViewById(R.id.btnLeaveApply).performClick();

        View conflicts = form.findViewById(R.id.lytLeaveConflictingSession);
        // Instead of finishing, the form shows its conflict section, with the sessions listed in a
        // RecyclerView inside the form.
        assertTrue(idleUntil(conflicts::isShown, 10000));
        RecyclerView sessions = form.findViewById(R.id.recExtLeaves);
        assertTrue(idleUntil(() -> sessions.findViewHolderForAdapterPosition(0) != null, 5000));
        assertEquals(1, sessions.getAdapter().getItemCount());
        List<String> row = visibleTexts(sessions.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(row.toString(), row.containsAll(Arrays.asList("Meera Iyer", "Knee care")));
        assertEquals("Sessions are booked during this leave. Please review the conflicting sessions.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // A refused leave is not stored and the form stays open.
        assertTrue(backend.store(Leaves.class).of(professionalId).isEmpty());
        // The form is cleared for another try.
        assertEquals("", ((EditText) form.findViewById(R.id.etxtLeaveApplyReason)).getText().toString());
        assertEquals("", ((EditText) form.findViewById(R.id.etxtStartDate)).getText().toString());
    }

    @Test
    public void theFormBoundsTheDatesAndNeedsAReason() {
        leaves();
        LeavesActivity leavesScreen = openLeaves();
        leavesScreen.findViewById(R.id.fabLeaveApply).performClick();
        LeaveApplyActivity form = (LeaveApplyActivity) settle(500, 10000);

        // Nothing picked: nothing is sent.
        long requests = backend.requestCount();
        form.findViewById(R.id.btnLeaveApply).performClick();
        idleUntil(() -> false, 500);
        assertEquals(requests, backend.requestCount());

        // The start can be no earlier than today, the end no earlier than the start.
        form.findViewById(R.id.etxtStartDate).performClick();
        DatePickerDialog startPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The start picker's minimum is within a minute of now, so nothing before today can be
        // picked.
        assertTrue(Math.abs(startPicker.getDatePicker().getMinDate() - System.currentTimeMillis()) < 60000);
        Calendar start = daysAhead(3);
        pick(start);
        DatePickerDialog endPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The end picker's minimum is compared by calendar day, not by milliseconds, and equals
        // the picked start day.
        assertEquals(day(start), day(millis(endPicker.getDatePicker().getMinDate())));
        pick(daysAhead(4));

        // Dates without a reason: still nothing is sent.
        form.findViewById(R.id.btnLeaveApply).performClick();
        idleUntil(() -> false, 500);
        assertEquals(requests, backend.requestCount());

        // The start picker opened again still offers today; a later start whose end picker is
        // cancelled needs its end picked again, reason or not.
        form.findViewById(R.id.etxtStartDate).performClick();
        DatePickerDialog againPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(Math.abs(againPicker.getDatePicker().getMinDate() - System.currentTimeMillis()) < 60000);
        pick(daysAhead(6));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("", ((EditText) form.findViewById(R.id.etxtEndDate)).getText().toString());
        ((EditText) form.findViewById(R.id.etxtLeaveApplyReason)).setText("Travel");
        // With a reason but no end date, the tap still sends nothing and the form stays open.
        form.findViewById(R.id.btnLeaveApply).performClick();
        idleUntil(() -> false, 500);
        assertEquals(requests, backend.requestCount());
        assertFalse(form.isFinishing());
        assertTrue(backend.store(Leaves.class).of(professionalId).isEmpty());
    }

    /**
     * Turns a picker's minimum in milliseconds into a Calendar so that `day` can format it.
     */
    private static Calendar millis(long millis) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(millis);
        return date;
    }
}
