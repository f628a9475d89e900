/*
 * Drives the professional app's Payment screen through Robolectric against an in-process backend.
 * Each test signs in through payments(), seeds the Payments store, then opens the screen from the
 * dashboard drawer and waits for its progress bar to go away before acting. Saving bank details
 * passes client-side checks, then the backend, then locks the form. Paying walks from the
 * collected total to an event list, then to a billing page in a WebView, and back. History tests
 * seed transactions, then check paging, expanding rows and a refused page; endpoints a test
 * replaces on the shared backend are put back after every test.
 */
package com.brisazo.professional.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.Payment.PaymentActivity;
import com.brisazo.professional.UI.Payment.PaymentEventDetails.PaymentEventActivity;
import com.brisazo.professional.UI.Payment.PaymentHistory.PaymentHistoryActivity;
import com.brisazo.professional.testing.AppHarness;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.ApiFailure;
import backend.api.PaymentApi;
import backend.store.Payments;
import backend.store.Professionals;

/** Issue 13: bank details, paying the collected amount, and the payment history. */
public class PaymentTest extends AppHarness {

    /**
     * The signed-in professional, set by payments(); tests use its id to look things up in the
     * Payments store and read its bankDetailsStatus after a save.
     */
    private Professionals.Professional me;

    /**
     * Re-registers the real PaymentApi handlers, so a failing Get_transaction_history installed by
     * one test does not carry into the next.
     */
    @After
    public void restoreEndpoints() {
        new PaymentApi().register(backend);
    }

    /**
     * Signs in before returning the store, so me is set before any test seeds or reads data by
     * me.id.
     */
    private Payments payments() {
        me = signIn();
        return backend.store(Payments.class);
    }

    /** The app from its start, the dashboard's drawer item Payment, and the details loaded. */
    private PaymentActivity openPayment() {
        PaymentActivity screen = (PaymentActivity) openFromDrawer(R.id.drawerPayment);
        // The hidden progress bar marks the details fetch as answered; the assertion fails if that
        // takes more than ten seconds.
        assertTrue(idleUntil(() -> screen.findViewById(R.id.progressPayment).getVisibility() == View.GONE, 10000));
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity screen, int id) {
        return ((TextInputLayout) screen.findViewById(id)).getError();
    }

    /**
     * Compares whole strings, so a message on screen must read exactly the given text to count.
     */
    private static boolean shows(Activity screen, String text) {
        return visibleTexts(screen.getWindow().getDecorView()).contains(text);
    }

    /** Taps Save; ButterKnife takes the next tap only after its post has run. */
    private static void save(Activity screen) {
        screen.findViewById(R.id.btnPaymentDetailsSave).performClick();
        idleUntil(() -> false, 100);
    }

    /**
     * Sets the five bank text fields in form order; an empty string leaves a field blank so that
     * its own check can fire.
     */
    private static void fill(Activity screen, String accountNo, String name, String bank, String branch, String ifsc) {
        type(screen, R.id.etxtPaymentDetailsAccountNo, accountNo);
        type(screen, R.id.etxtPaymentDetailsAccountName, name);
        type(screen, R.id.etxtPaymentDetailsBankName, bank);
        type(screen, R.id.etxtPaymentDetailsBranchName, branch);
        type(screen, R.id.etxtPaymentDetailsIFSC, ifsc);
    }

    @Test
    public void bankDetailsAreEditableUntilSavedThenLocked() {
        payments();
        PaymentActivity screen = openPayment();
        // Nothing saved yet: the form is open, editable, and nothing is collected.
        assertTrue(screen.findViewById(R.id.rlyPaymentAccountDetails).isShown());
        assertTrue(screen.findViewById(R.id.btnPaymentDetailsSave).isShown());
        // With nothing collected, the total reads as the currency sign followed by 0, and the
        // service count reads 0.
        assertEquals("\u20B9 0", text(screen, R.id.txtPaymentDetailsMyAmount));
        assertEquals("0", text(screen, R.id.txtPaymentDetailsNumberOfServices));

        fill(screen, "123456789012", "anita desai", "state bank of india", "baner", "sbin0001234");
        ((Spinner) screen.findViewById(R.id.spnPaymentDetailsAccountType)).setSelection(1);
        // Picking the spinner's second item copies "Current" into the account type text field; the
        // wait lets that land before Save reads it.
        idleUntil(() -> text(screen, R.id.etxtPaymentDetailsAccountType).equals("Current"), 5000);
        save(screen);

        assertTrue(idleUntil(() -> shows(screen, "Bank details saved."), 10000));
        Payments.Account account = backend.store(Payments.class).account(me.id);
        // The text fields come back upper-cased, so the lower-case values typed above are stored
        // in capitals, while the account type keeps its spinner text.
        assertEquals(Arrays.asList("123456789012", "ANITA DESAI", "STATE BANK OF INDIA", "BANER", "SBIN0001234", "Current"),
                Arrays.asList(account.accountNumber, account.accountName, account.bank, account.branch, account.ifscCode, account.accountType));
        // A successful save clears the store's editable flag and sets the professional's
        // bankDetailsStatus; these are what keep the form locked on the next load.
        assertFalse(account.editable);
        assertTrue(me.bankDetailsStatus);
        // Locked: the summary shows, the inputs are disabled and Save is gone.
        assertFalse(screen.findViewById(R.id.etxtPaymentDetailsAccountNo).isEnabled());
        assertFalse(screen.findViewById(R.id.btnPaymentDetailsSave).isShown());
        assertEquals("STATE BANK OF INDIA", text(screen, R.id.txtPaymentDetailsBankName));
        assertEquals("123456789012", text(screen, R.id.txtPaymentDetailsAccountNo));

        // Loaded again later, it stays locked.
        shadowOf(screen).clickMenuItem(R.id.menu_payment_history);
        settle(500, 10000);
        // Going to history and back makes the returned screen wait for its progress bar again, so
        // the locked state checked below comes from a fresh load.
        PaymentActivity again = (PaymentActivity) back();
        idleUntil(() -> false, 500);
        assertTrue(idleUntil(() -> again.findViewById(R.id.progressPayment).getVisibility() == View.GONE, 10000));
        assertFalse(again.findViewById(R.id.etxtPaymentDetailsIFSC).isEnabled());
        assertFalse(again.findViewById(R.id.btnPaymentDetailsSave).isShown());
        assertEquals("SBIN0001234", text(again, R.id.etxtPaymentDetailsIFSC));
        assertEquals("Current", text(again, R.id.etxtPaymentDetailsAccountType));
    }

    @Test
    public void eachFieldIsCheckedAndAnInvalidIfscIsNotSent() {
        payments();
        PaymentActivity screen = openPayment();
        // Requests are counted from here so the test can show that the invalid attempts never
        // reach the backend.
        long requests = backend.requestCount();

        // Each value trips one rule: eight digits fall below the nine-digit minimum, the name and
        // branch are empty, and the IFSC has eleven characters; only the bank name passes.
        fill(screen, "12345678", "", "HDFC BANK", "", "HDFC1234567");
        save(screen);
        assertEquals("The account number must have at least 9 digits.", String.valueOf(error(screen, R.id.txtlytPaymentDetailsAccountNo)));
        assertEquals("Please enter the account holder name.", String.valueOf(error(screen, R.id.txtlytPaymentDetailsAccountName)));
        assertEquals("Please enter the branch name.", String.valueOf(error(screen, R.id.txtlytPaymentDetailsBranchName)));
        // Eleven characters, but the fifth is not 0.
        assertEquals("Please enter a valid IFSC code.", String.valueOf(error(screen, R.id.txtlytPaymentDetailsIfsc)));

        // Now only the IFSC fails, being ten characters long, and the earlier account-number error
        // has been cleared.
        fill(screen, "123456789", "RAVI KUMAR", "HDFC BANK", "AUNDH", "HDFC012345");
        save(screen);
        assertEquals("The IFSC code must have 11 characters.", String.valueOf(error(screen, R.id.txtlytPaymentDetailsIfsc)));
        assertNull(error(screen, R.id.txtlytPaymentDetailsAccountNo));
        idleUntil(() -> false, 500);
        // Even after a 500 ms wait the request count is unchanged and the account is still
        // editable, so neither invalid save was sent.
        assertEquals("nothing is sent", requests, backend.requestCount());
        assertTrue(backend.store(Payments.class).account(me.id).editable);

        // Eleven characters with 0 in the fifth place pass, so this save goes through and the
        // store marks the account as not editable.
        type(screen, R.id.etxtPaymentDetailsIFSC, "HDFC0123456");
        save(screen);
        assertTrue(idleUntil(() -> !backend.store(Payments.class).account(me.id).editable, 10000));
        assertEquals("HDFC0123456", backend.store(Payments.class).account(me.id).ifscCode);
    }

    @Test
    public void withNothingCollectedPayOnlyTellsSo() {
        payments();
        PaymentActivity screen = openPayment();
        screen.findViewById(R.id.cardPay).performClick();
        assertEquals("No pending amount to pay.", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the event list does not open when the pending total is zero.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void payingOpensTheBillingPageAndOnlyAPaidOrderCloses() {
        Payments payments = payments();
        // Two collected services, 1500 and 800, give the 2300 total and the count of 2 checked
        // below.
        payments.collect(me.id, "Meera Iyer", "Physiotherapy", "Knee care", 1500, "2030-02-03 10:00:00", "2030-02-03 11:00:00");
        payments.collect(me.id, "Arjun Shah", "Nursing", "Wound care", 800, "2030-02-04 09:00:00", "2030-02-04 10:00:00");
        PaymentActivity screen = openPayment();
        assertEquals("\u20B9 2300", text(screen, R.id.txtPaymentDetailsMyAmount));
        assertEquals("2", text(screen, R.id.txtPaymentDetailsNumberOfServices));

        screen.findViewById(R.id.cardPay).performClick();
        // settle returns the screen now on top, which is the event list started by the Pay card.
        PaymentEventActivity events = (PaymentEventActivity) settle(1000, 10000);
        RecyclerView list = events.findViewById(R.id.recPaymentEvents);
        assertTrue(idleUntil(() -> list.getChildCount() == 2, 10000));
        // Each row shows the patient, the service with its type in brackets, and the amount
        // printed as a double, hence 1500.0.
        assertTrue(visibleTexts(list.getChildAt(0)).containsAll(Arrays.asList("Meera Iyer", "Physiotherapy (Knee care)", "\u20B9 1500.0")));
        assertTrue(visibleTexts(list.getChildAt(1)).contains("Arjun Shah"));
        assertEquals("Amount to pay: \u20B9 2300.0", text(events, R.id.txtPaymentEventTotal));

        // Pay opens an order at the billing service and its page; left unpaid, the screen stays.
        events.findViewById(R.id.btnPaymentEventPay).performClick();
        WebView page = events.findViewById(R.id.webPaymentEventGateway);
        assertTrue(idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 10000));
        // The order id is the part of the loaded URL after "/billing/"; for a URL ending in
        // "/billing/7" it parses to 7, and that order is looked up in the store.
        Payments.Order first = payments.order(Long.parseLong(shadowOf(page).getLastLoadedUrl().replaceAll(".*/billing/", "")));
        assertEquals(2300, first.amount, 0);
        assertTrue(events.findViewById(R.id.frmPaymentEventGateway).isShown());
        // Pressing back while the gateway frame shows and the order is unpaid keeps the event
        // screen open with a toast, and both events stay pending.
        events.onBackPressed();
        assertTrue(idleUntil(() -> "The payment is not complete yet".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        assertFalse(events.isFinishing());
        assertFalse(first.paid);
        assertEquals(2, payments.pending(me.id).size());

        // Paid again: this time the billing service reports the order paid (the test's own call),
        // and the page's end reads it.
        events.findViewById(R.id.btnPaymentEventPay).performClick();
        // A second Pay creates a new order, so the wait is for a URL that no longer ends in the
        // first order's id.
        assertTrue(idleUntil(() -> !shadowOf(page).getLastLoadedUrl().endsWith("/billing/" + first.id), 10000));
        Payments.Order second = payments.order(Long.parseLong(shadowOf(page).getLastLoadedUrl().replaceAll(".*/billing/", "")));
        payments.pay(second.id, "2030-02-05 18:00:00");
        // onPageFinished is called by hand with the loaded URL only after the order was marked
        // paid, so the check it triggers sees a paid order and the screen finishes.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(idleUntil(events::isFinishing, 10000));
        assertEquals("Payment received", ShadowToast.getTextOfLatestToast());

        // Back on the payment screen, nothing is with the professional any more.
        PaymentActivity again = (PaymentActivity) back();
        // The total returns to zero once the paid events have left the pending list.
        assertTrue(idleUntil(() -> text(again, R.id.txtPaymentDetailsMyAmount).equals("\u20B9 0"), 10000));
    }

    @Test
    public void aHistoryThatFailsToLoadSaysSo() {
        payments();
        // Every history request fails with code 3, so the history screen must show its error text.
        backend.register("Get_transaction_history", call -> {
            throw new ApiFailure(3, "Try later");
        });
        PaymentActivity screen = openPayment();
        shadowOf(screen).clickMenuItem(R.id.menu_payment_history);
        PaymentHistoryActivity history = (PaymentHistoryActivity) settle(1000, 10000);
        assertTrue(idleUntil(() -> shows(history, "Could not load"), 10000));
    }

    @Test
    public void theHistoryIsPagedByTenAndATransactionExpandsAndCollapses() {
        Payments payments = payments();
        List<Payments.Transaction> made = new ArrayList<>();
        // Builds twelve transactions on consecutive days, each holding one collected event worth
        // 100 times its index, so transaction 12 carries 1200.
        for (int i = 1; i <= 12; i++) {
            // Locale.ROOT keeps %02d in ASCII digits whatever the default locale is, so the date
            // strings stay in the store's format.
            String day = String.format(Locale.ROOT, "2030-03-%02d", i);
            List<Payments.Event> events = Collections.singletonList(payments.collect(me.id, "Patient " + i, "Nursing", "Wound care",
                    100 * i, day + " 10:00:00", day + " 11:00:00"));
            // Clearing pending after each collect leaves each event only inside its transaction,
            // so the Payment screen totals nothing.
            payments.pending(me.id).clear();
            // The transaction gets its own mutable copy of the one-event list.
            made.add(payments.addTransaction(me.id, day + " 18:00:00", new ArrayList<>(events)));
        }
        PaymentActivity screen = openPayment();
        shadowOf(screen).clickMenuItem(R.id.menu_payment_history);
        PaymentHistoryActivity history = (PaymentHistoryActivity) settle(1000, 10000);
        RecyclerView list = history.findViewById(R.id.recyclerHistory);
        assertTrue(idleUntil(() -> list.getAdapter() != null, 10000));
        // Latest first; each transaction is a header, its events and a footer; then the loader row.
        assertEquals(31, list.getAdapter().getItemCount());
        // The first page holds ten transactions of three rows each, 30 rows, plus one trailing
        // row, for 31; position 0 is the header of the latest transaction, made.get(11).
        assertEquals(String.valueOf(made.get(11).transId), text(holder(list, 0), R.id.txtTransId));
        View event = holder(list, 1);
        // Collapsed event rows are kept in the list at height zero rather than removed.
        assertEquals(0, event.getLayoutParams().height);

        // Tapping the header expands the event row below it, at position 1.
        holder(list, 0).performClick();
        assertTrue(idleUntil(() -> holder(list, 1).getLayoutParams().height != 0, 5000));
        assertTrue(visibleTexts(holder(list, 1)).containsAll(Arrays.asList("Patient 12", "Nursing (Wound care)", "\u20B9 1200.0")));
        // Tapping another transaction's footer expands it and collapses the first.
        holder(list, 5).performClick();
        // Position 5 is the footer of the second transaction (rows 3 to 5). Expanding its event at
        // 4 collapses the one at 1, so only one transaction is open at a time.
        assertTrue(idleUntil(() -> holder(list, 4).getLayoutParams().height != 0 && holder(list, 1).getLayoutParams().height == 0, 5000));
        assertTrue(visibleTexts(holder(list, 4)).contains("Patient 11"));
        // Tapping the same transaction's header at 3 collapses it again.
        holder(list, 3).performClick();
        assertTrue(idleUntil(() -> holder(list, 4).getLayoutParams().height == 0, 5000));

        // A second page the server refuses is asked for again once it answers.
        backend.register("Get_transaction_history", call -> {
            throw new ApiFailure(3, "Try later");
        });
        // Counting from here shows that the refused page was actually requested.
        long refused = backend.requestCount();
        scrollToEnd(list);
        // The refusal leaves the list at 31 rows. After the real handlers are restored, scrolling
        // to the top and back to the end asks for the page again.
        assertTrue(idleUntil(() -> backend.requestCount() > refused && answered(), 10000));
        assertEquals(31, list.getAdapter().getItemCount());
        new PaymentApi().register(backend);
        list.scrollToPosition(0);
        idleUntil(() -> false, 300);

        // Scrolling to the end loads the second page, the last: two transactions.
        scrollToEnd(list);
        // The second page adds the two oldest transactions: 12 times 3 gives 36 rows, plus the
        // trailing row, for 37.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 37, 10000));
        // Position 33, which is 11 times 3, is the header of the twelfth transaction shown, the
        // oldest one, made.get(0).
        assertEquals(String.valueOf(made.get(0).transId), text(holder(list, 33), R.id.txtTransId));
        long requests = backend.requestCount();
        list.scrollToPosition(0);
        idleUntil(() -> false, 300);
        scrollToEnd(list);
        // The 1.5 s wait gives any further page request time to happen before the count is
        // compared.
        idleUntil(() -> false, 1500);
        assertEquals("no page is asked for after the last one", requests, backend.requestCount());
    }

    /**
     * Overload that reads a text view inside a list row rather than an activity.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row at the adapter position, scrolled into view. */
    private static View holder(RecyclerView list, int position) {
        // Scrolling first makes the RecyclerView bind the row, since only laid-out positions have
        // a view holder; the wait allows up to five seconds for that.
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags the list up, as a finger does, until it is at its end. */
    private static void scrollToEnd(RecyclerView list) {
        // Moves 40 pixels at a time with a 20 ms idle between steps, so the list's scroll handling
        // runs on every step; if a page arrives and lengthens the list, the loop keeps going to
        // the new end.
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, 40);
            idleUntil(() -> false, 20);
        }
    }
}
