/*
 * Drives the professional app's documents screen end to end against the in-memory backend and
 * checks what the user sees. setUp registers three document types once per backend instance and
 * signs in. Each test seeds document records, then opens the app through openFromLauncher, which
 * sets the account's verification status before launch and waits until every row is bound. The
 * row, shown and text helpers read the bound rows. pick plays the system file chooser so that
 * upload tests can feed chosen bytes and a MIME type back to the activity. Assertions then check
 * both the screen and the backend stores.
 */
package com.brisazo.professional.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.Dashboard.DashboardActivity;
import com.brisazo.professional.UI.Document.DocumentActivity;
import com.brisazo.professional.testing.AppHarness;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.store.Documents;
import backend.store.Files;
import backend.store.Professionals;
import brisazo.storage.AppPrefs;

/** Documents (issue 11): the list and its status, upload, delete, and the verified dialog. */
public class DocumentTest extends AppHarness {

    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes; the boundary test expects exactly this size to be sent
     * and one byte more to be refused.
     */
    private static final int LIMIT = 5 * 1024 * 1024;

    /** The server's document types, the same for every professional: made once per backend. */
    private static Backend typesOf;
    /**
     * Static so that later tests reuse the same Type objects; they are only valid for the backend
     * instance recorded in typesOf.
     */
    private static Documents.Type identity, address, degree;

    /**
     * Fresh for each test from signIn; openFromLauncher writes its verification status before the
     * app starts.
     */
    private Professionals.Professional professional;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Types are added only when the harness hands out a different backend instance, so one
        // backend never gets duplicate types.
        if (typesOf != backend) {
            identity = backend.store(Documents.class).addType("Identity proof", true);
            address = backend.store(Documents.class).addType("Address proof", false);
            degree = backend.store(Documents.class).addType("Degree certificate", false);
            typesOf = backend;
        }
        professional = signIn();
    }

    /** Signs in, gives the account this verification status and runs the app from the launcher. */
    private DocumentActivity openFromLauncher(int status) {
        // Must be set before launchApp, because the launch reads this status when it decides which
        // screen to reach.
        professional.documentVerificationStatus = status;
        launchApp();
        // The launcher may pass through other screens first, so the test waits for the activity
        // that finally settles and then requires it to be the documents screen.
        Activity screen = settle(1500, 30000);
        assertTrue("reached " + screen, screen instanceof DocumentActivity);
        DocumentActivity documents = (DocumentActivity) screen;
        // Waits until the last adapter position has a view holder, which means every row is laid
        // out before the tests read them by position.
        assertTrue(idleUntil(() -> list(documents).getAdapter() != null
                && list(documents).findViewHolderForAdapterPosition(list(documents).getAdapter().getItemCount() - 1) != null, 20000));
        return documents;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerDocuments);
    }

    /**
     * Valid only for bound positions, because findViewHolderForAdapterPosition returns null for a
     * row that is not laid out.
     */
    private static View row(Activity activity, int position) {
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A file of this type and size, "picked" by the user for the row at this position. */
    private static void pick(Activity activity, int position, String type, byte[] content) {
        // Tapping the row's upload icon must start a chooser for result; the assertions below pin
        // its request code and the picker intent it wraps.
        row(activity, position).findViewById(R.id.imgUploadDocument).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(42, chooser.requestCode);
        // The chooser wraps the real picker in EXTRA_INTENT, so the action and the allowed MIME
        // types are read from that inner intent.
        Intent picker = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals(Arrays.asList("image/*", "application/pdf"), Arrays.asList(picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
        // The size is part of the path, so picks of different sizes in one test get different URIs
        // and suppliers.
        Uri uri = Uri.parse("content://picker.example/document/" + content.length);
        // Each read of the URI gets a new stream over the same bytes, so the app can open it more
        // than once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(content));
        // The result carries the caller's type rather than one derived from the bytes, which lets
        // a test pass off any content as image/jpeg or text/plain.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setDataAndType(uri, type));
    }

    private static byte[] bytes(int size) {
        // Filled with the repeating pattern 0, 1, …, 255 so that truncated or shifted uploads
        // differ from the original under Arrays.equals.
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) i;
        }
        return data;
    }

    private Documents.Document seed(Documents.Type type, int status) {
        Documents documents = backend.store(Documents.class);
        Documents.Document document = documents.of(professional.id, type);
        // Stores a 100-byte PDF named after the type, then attaches it to the professional's
        // document record for that type.
        documents.upload(document, backend.store(Files.class).add(professional.id, type.name + ".pdf", "application/pdf", bytes(100)));
        // The status is set after upload, so the seeded value replaces whatever status upload set.
        document.status = status;
        return document;
    }

    @Test
    public void listShowsEachDocumentByItsStatusUnderTheBanner() {
        // With account status 2 and this document at status 2, the first row must show view,
        // upload and call-admin icons and the "7 days" grace period.
        seed(identity, 2).gracePeriod = 7;
        // Address proof stays unseeded, so its row offers only the upload icon.
        Documents.Document verified = seed(degree, 1);

        DocumentActivity activity = openFromLauncher(2);

        assertEquals("More details needed", text(activity.getWindow().getDecorView(), R.id.txtDocStatus));
        assertFalse(activity.findViewById(R.id.imgNext).isShown());
        assertEquals(3, list(activity).getAdapter().getItemCount());
        View first = row(activity, 0);
        // Identity proof was added with true, and only its name carries the trailing asterisk.
        assertEquals("Identity proof*", text(first, R.id.txtDocumentName));
        assertEquals("7 days", text(first, R.id.txtDocumentGracePeriod));
        assertTrue(shown(first, R.id.imgViewDocument) && shown(first, R.id.imgUploadDocument) && shown(first, R.id.imgDocumentCallAdmin));
        assertFalse(shown(first, R.id.imgDeleteDocument));
        View second = row(activity, 1);
        assertEquals("Address proof", text(second, R.id.txtDocumentName));
        assertTrue(shown(second, R.id.imgUploadDocument));
        assertFalse(shown(second, R.id.imgViewDocument) || shown(second, R.id.imgDeleteDocument) || shown(second, R.id.imgDocumentCallAdmin));
        View third = row(activity, 2);
        assertTrue(shown(third, R.id.imgViewDocument));
        // A document at status 1 can only be viewed; no upload or delete icon is shown.
        assertFalse(shown(third, R.id.imgUploadDocument) || shown(third, R.id.imgDeleteDocument));

        // Viewing hands the stored document URL to an ACTION_VIEW intent rather than showing it in
        // the app.
        third.findViewById(R.id.imgViewDocument).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(verified.url, view.getDataString());
    }

    @Test
    public void verifiedDialogOpensTheListWithTheNextArrowAndNoSecondDialog() {
        // The phone last saw the documents in review; the server now has them verified.
        AppPrefs.getInstance().setDocumentVerificationStatus(RuntimeEnvironment.getApplication(), 4);
        // Stored status 4 against server status 1 is the change that makes the app show the
        // verified dialog on launch.
        seed(identity, 1);
        DocumentActivity first = openFromLauncher(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btnViewDocument).performClick();
        Activity second = settle(1500, 30000);

        assertTrue(second instanceof DocumentActivity && second != first);
        assertFalse(dialog.isShowing());
        // Exactly one dialog has been shown in the whole test, so the second DocumentActivity must
        // not show the verified dialog again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Documents verified", text(second.getWindow().getDecorView(), R.id.txtDocStatus));
        assertTrue(second.findViewById(R.id.imgNext).isShown());
        // The next arrow goes to the dashboard and finishes the documents screen, so back does not
        // return to it.
        second.findViewById(R.id.imgNext).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
        // ButterKnife ignores clicks until its re-enabling post has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uploadShowsItsProgressAndTheRowWaitsForReview() {
        DocumentActivity activity = openFromLauncher(0);
        // 300 KB, large enough for the progress text to change several times before the upload
        // ends.
        byte[] content = bytes(300 * 1024);

        pick(activity, 0, "image/jpeg", content);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View shown = dialog.getWindow().getDecorView();
        // Collects each progress text the dialog shows (empty text is skipped as null) until the
        // dialog reports success.
        List<String> progress = watch(() -> text(shown, R.id.txtProgress).isEmpty() ? null : text(shown, R.id.txtProgress),
                () -> text(shown, R.id.txtUploading).equals("Document uploaded successfully."), 30000);

        assertEquals("Document uploaded successfully.", text(dialog.getWindow().getDecorView(), R.id.txtUploading));
        // The first value is 1 % and the last is 100 %; every value after the first must be a
        // multiple of 5 and above the one before, e.g. 1, 5, 10, …, 100.
        assertEquals("1 %", progress.get(0));
        assertEquals("100 %", progress.get(progress.size() - 1));
        assertTrue(progress.toString(), progress.size() > 3);
        for (int i = 1; i < progress.size(); i++) {
            int percent = Integer.parseInt(progress.get(i).replace(" %", ""));
            assertTrue(progress.toString(), percent % 5 == 0 && percent > Integer.parseInt(progress.get(i - 1).replace(" %", "")));
        }
        // After upload the document's id is the id of its stored file, which is why the Files
        // store is read with stored.id.
        Documents.Document stored = backend.store(Documents.class).of(professional.id, identity);
        assertEquals(4, stored.status);
        assertTrue(Arrays.equals(content, backend.store(Files.class).get(stored.id).data));
        assertEquals("image/jpeg", backend.store(Files.class).get(stored.id).type);
        // The row updates after the backend does, so the test waits before checking that delete
        // has replaced upload.
        idleUntil(() -> shown(row(activity, 0), R.id.imgDeleteDocument), 5000);
        assertTrue(shown(row(activity, 0), R.id.imgDeleteDocument));
        assertFalse(shown(row(activity, 0), R.id.imgUploadDocument));
    }

    @Test
    public void aFileOverFiveMegabytesIsRefusedAndOneOfFiveIsSent() {
        DocumentActivity activity = openFromLauncher(0);

        // One byte over the limit must be refused on the phone: a message, no upload dialog, and
        // the document id still 0.
        pick(activity, 0, "application/pdf", bytes(LIMIT + 1));
        assertTrue(idleUntil(() -> visibleTexts(activity.getWindow().getDecorView()).contains("The file is too large."), 10000));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, backend.store(Documents.class).of(professional.id, identity).id);

        // Exactly LIMIT bytes is accepted, and the stored file keeps its full length.
        pick(activity, 0, "application/pdf", bytes(LIMIT));
        assertTrue(idleUntil(() -> backend.store(Documents.class).of(professional.id, identity).id != 0, 30000));
        assertEquals(LIMIT, backend.store(Files.class).get(backend.store(Documents.class).of(professional.id, identity).id).data.length);
    }

    @Test
    public void anUploadTheServerRefusesShowsItsMessageAndLeavesTheRow() {
        DocumentActivity activity = openFromLauncher(0);

        // The picker let a text file through; the server takes only images and PDF files.
        pick(activity, 0, "text/plain", bytes(1000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(idleUntil(() -> text(dialog.getWindow().getDecorView(), R.id.txtUploading).equals("Upload failed."), 30000));
        assertTrue(idleUntil(() -> visibleTexts(activity.getWindow().getDecorView()).contains("Only images and PDF files are accepted"), 10000));
        // A refused upload leaves no stored document, and the row still offers upload but not
        // delete.
        assertEquals(0, backend.store(Documents.class).of(professional.id, identity).id);
        assertTrue(shown(row(activity, 0), R.id.imgUploadDocument));
        assertFalse(shown(row(activity, 0), R.id.imgDeleteDocument));
    }

    @Test
    public void deleteEmptiesTheRowAndDropsTheFile() {
        // Seeded at status 4 so that the first row shows the delete icon.
        Documents.Document document = seed(identity, 4);
        // Saved before the delete, because the delete resets document.id to 0.
        long fileId = document.id;
        DocumentActivity activity = openFromLauncher(4);
        assertTrue(shown(row(activity, 0), R.id.imgDeleteDocument));

        row(activity, 0).findViewById(R.id.imgDeleteDocument).performClick();

        assertTrue(idleUntil(() -> visibleTexts(activity.getWindow().getDecorView()).contains("Document deleted."), 20000));
        // The seeded record itself is changed in place, so its id going to 0 shows the backend
        // emptied it.
        assertEquals(0, document.id);
        assertNull(backend.store(Files.class).get(fileId));
        // Waits for the row to rebind to upload-only, with no view or delete icon.
        idleUntil(() -> shown(row(activity, 0), R.id.imgUploadDocument), 5000);
        assertTrue(shown(row(activity, 0), R.id.imgUploadDocument));
        assertFalse(shown(row(activity, 0), R.id.imgDeleteDocument) || shown(row(activity, 0), R.id.imgViewDocument));
    }
}
