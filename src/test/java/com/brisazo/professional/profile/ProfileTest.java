/*
 * Exercises the profile screen and its editor end to end against the backend's stores. Each test
 * seeds a signed-in professional with a whole profile and moves through the screens with the stack
 * kept by ProfileScreens. It then checks three places: the views shown, the phone's ProfileStore
 * and AppPrefs, and the professional object the backend saved into. A save counts as finished when
 * AppPrefs' pending-sync flag clears, and every save test waits on that flag. The helpers at the
 * end open the editor, bring up its professional tab until its fetches have settled, and put the
 * phone in the state an offline edit left.
 */
package com.brisazo.professional.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.Profile.EditProfile.EditProfileActivity;
import com.brisazo.professional.UI.Profile.ProfileActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import backend.ApiFailure;
import backend.api.CatalogueApi;
import backend.store.Catalogue;
import backend.store.Files;
import backend.store.Professionals;
import brisazo.storage.AppPrefs;
import brisazo.storage.ProfileStore;

/** Issue 10: view the profile, edit personal, professional and contact details and the photo, save to the server. */
public class ProfileTest extends ProfileScreens {

    /**
     * Robolectric's application for the running test, the context ProfileStore and AppPrefs are
     * read and written with.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Some tests register failing handlers on the shared backend; re-registering CatalogueApi
     * after each test puts the working catalogue handlers back for the next one.
     */
    @After
    public void restoreEndpoints() {
        new CatalogueApi().register(backend);
    }

    @Test
    public void viewProfile() {
        // The seeded profile exists only on the server; the phone learns it when the profile
        // screen fetches it.
        Professionals.Professional professional = seedProfile(signIn());

        ProfileActivity profile = openProfile();

        // Texts are gathered from the whole window down, so each value may sit in any view; the
        // list is the failure message, showing what was there instead.
        List<String> texts = visibleTexts(profile.getWindow().getDecorView());
        // The full name shows as first, middle and last joined by spaces, and the review count 12
        // shows in parentheses.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Asha Devi Rao", "B.Sc Nursing", "(12)",
                "9876543210", "asha@care.example", "Staff nurse", "Nursing", "Wound care", "Home nursing for ten years.")));
        assertEquals(professional.profile.serviceId, ProfileStore.getInstance().getServiceId(app));
        // The stored sub-service ids print as a list, so the one seeded id gives "[id]"; a second
        // or missing id breaks the equality.
        assertEquals("[" + professional.profile.subServiceIds.get(0) + "]", ProfileStore.getInstance().getSubServiceIds(app).toString());
        assertTrue(ProfileStore.getInstance().isProfileComplete(app));
    }

    @Test
    public void aProfileWithoutItsOptionalFieldsIsStoredWhole() {
        Professionals.Professional professional = seedProfile(signIn());
        // With the middle name and work phone null on the server, the profile must still load, and
        // the store keeps each of them as an empty string.
        professional.profile.middleName = null;
        professional.profile.workPhone = null;

        ProfileActivity profile = openProfile();

        // The progress bar being gone shows the load finished instead of stalling on the null
        // fields.
        assertEquals(View.GONE, profile.findViewById(R.id.progressProfile).getVisibility());
        assertTrue(visibleTexts(profile.getWindow().getDecorView()).contains("B.Sc Nursing"));
        assertEquals("", ProfileStore.getInstance().getMiddleName(app));
        assertEquals("", ProfileStore.getInstance().getWorkPhone(app));
        assertEquals("Home nursing for ten years.", ProfileStore.getInstance().getAboutMe(app));
    }

    @Test
    public void pendingEditsSavedFromTheDashboardOnResume() {
        Professionals.Professional professional = seedProfile(signIn());
        long woundCare = professional.profile.subServiceIds.get(0);
        // The edit is put on the phone only; the server keeps the seeded first name until the app
        // syncs.
        storeEditedProfile(professional, "Meera");

        // Only the dashboard opens, so the pending sync must be sent from there, with no profile
        // screen involved.
        launchApp();
        settle(1500, 60000);

        // The flag clearing is taken as the sign the save was answered; waiting on it keeps the
        // following checks from reading the server too early.
        assertTrue(idleUntil(() -> !AppPrefs.getInstance().isProfileSyncPending(app), 30000));
        assertEquals("Meera", professional.profile.firstName);
        assertEquals("meera@care.example", professional.profile.email);
        // The sub-services sent are exactly the one stored, by id; a save that dropped or repeated
        // it fails here.
        assertEquals(Arrays.asList(woundCare), professional.profile.subServiceIds);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.profile_update_success)));
    }

    @Test
    public void pendingEditsShownOfflineThenSavedFromTheMenu() {
        Professionals.Professional professional = seedProfile(signIn());
        storeEditedProfile(professional, "Meera");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the app treats itself as offline; the earlier NetworkInfo is kept
        // so it can be put back.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        ProfileActivity profile = openProfile();

        // Offline, the screen shows the stored edit instead of the server's profile, which still
        // has the seeded first name while the sync stays pending.
        assertTrue(visibleTexts(profile.getWindow().getDecorView()).contains("Meera Devi Rao"));
        assertEquals("Asha", professional.profile.firstName);
        assertTrue(AppPrefs.getInstance().isProfileSyncPending(app));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With a sync pending, the edit item sends the stored profile instead of opening the
        // editor; the last assertion checks no activity started.
        shadowOf(profile).clickMenuItem(R.id.profile_edit);

        assertTrue(idleUntil(() -> !AppPrefs.getInstance().isProfileSyncPending(app), 30000));
        assertEquals("Meera", professional.profile.firstName);
        assertTrue(visibleTexts(profile.getWindow().getDecorView()).contains(app.getString(R.string.profile_edit_sync_profile)));
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void editPersonalDetailsAndSaveOnBack() {
        Professionals.Professional professional = seedProfile(signIn());
        EditProfileActivity edit = openEditProfile();

        ((Spinner) edit.findViewById(R.id.spnEditProfileTitles)).setSelection(3);
        ((EditText) edit.findViewById(R.id.etxtEditProfileFirstName)).setText("Meera");
        click(edit.findViewById(R.id.etxtEditProfileDOB));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 4 is the fifth month, which is what the
        // check on the saved date of birth expects.
        date.updateDate(1990, 4, 17);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        // Back with unsaved changes asks whether to save; the positive button is checked to read
        // Save before it is pressed.
        edit.onBackPressed();
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.save), save.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(save.getButton(DialogInterface.BUTTON_POSITIVE));

        // The editor finishes at once and the save goes on without it, so the test waits on the
        // sync flag before reading the server.
        assertTrue(edit.isFinishing());
        assertTrue(idleUntil(() -> !AppPrefs.getInstance().isProfileSyncPending(app), 30000));
        assertEquals("Dr.", professional.profile.title);
        assertEquals("Meera", professional.profile.firstName);
        assertTrue(professional.profile.dateOfBirth, professional.profile.dateOfBirth.startsWith("1990-05-17 "));
        // The PAN was not touched and must keep its seeded value on the server.
        assertEquals("ABCDE1234F", professional.profile.pan);
        // closeScreen resumes the profile below, which must now show the edited name.
        assertTrue(visibleTexts(closeScreen().getWindow().getDecorView()).contains("Meera Devi Rao"));
    }

    @Test
    public void discardedEditsAreNotKept() {
        Professionals.Professional professional = seedProfile(signIn());
        EditProfileActivity edit = openEditProfile();

        ((EditText) edit.findViewById(R.id.etxtEditProfileFirstName)).setText("Meera");
        edit.onBackPressed();
        // The leave dialog's negative button discards: the editor finishes and neither the phone's
        // store nor the server changes.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));

        assertTrue(edit.isFinishing());
        assertEquals("Asha", ProfileStore.getInstance().getFirstName(app));
        assertEquals("Asha", professional.profile.firstName);
        assertTrue(visibleTexts(closeScreen().getWindow().getDecorView()).contains("Asha Devi Rao"));
    }

    @Test
    public void aProfileWithNoTitleAsksForOne() {
        Professionals.Professional professional = seedProfile(signIn());
        // An empty title leaves the spinner on its prompt item, which the editor must not accept
        // as a title.
        professional.profile.title = "";
        EditProfileActivity edit = openEditProfile();

        Spinner titles = edit.findViewById(R.id.spnEditProfileTitles);
        assertEquals("Title", titles.getSelectedItem().toString());
        // With no title chosen, back shows the leave alert, and the title field carries its error.
        edit.onBackPressed();
        assertEquals(app.getString(R.string.profile_screen_leave_alert),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertEquals(app.getString(R.string.profile_error_title),
                String.valueOf(((TextInputLayout) edit.findViewById(R.id.txtlytEditProfileTitles)).getError()));
    }

    @Test
    public void panRefusedByItsCheck() {
        Professionals.Professional professional = seedProfile(signIn());
        EditProfileActivity edit = openEditProfile();
        BottomNavigationView tabs = edit.findViewById(R.id.navProfile);

        ((EditText) edit.findViewById(R.id.etxtEditProfilePAN)).setText("ABCDE12345");
        // Switching tabs runs the check; when it fails, the bottom navigation stays on the
        // personal tab.
        tabs.setSelectedItemId(R.id.navProfessional);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.id.navPersonal, tabs.getSelectedItemId());
        assertEquals(app.getString(R.string.profile_edit_error_pan_invalid),
                String.valueOf(((TextInputLayout) edit.findViewById(R.id.txtlytEditProfilePAN)).getError()));
        edit.onBackPressed();
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.profile_screen_leave_alert),
                shadowOf(leave).getTitle().toString());
        // The refused value is neither stored on the phone nor sent to the server.
        assertEquals("ABCDE1234F", ProfileStore.getInstance().getPan(app));
        assertEquals("ABCDE1234F", professional.profile.pan);
    }

    @Test
    public void editProfessionalDetails() {
        Professionals.Professional professional = seedProfile(signIn());
        Catalogue catalogue = backend.store(Catalogue.class);
        // selectPhysiotherapy picks the last service listed, so this service, added after the
        // seeded one, must end up last.
        Catalogue.Entry physio = catalogue.addService("Physiotherapy");
        catalogue.addSubService(physio.id, "Back pain");
        Catalogue.Entry sports = catalogue.addSubService(physio.id, "Sports injury");
        EditProfileActivity edit = openEditProfile();

        Spinner services = professionalTab(edit);
        // Before any change, the sub-services field shows the seeded choice.
        assertEquals("Wound care", text(edit, R.id.etxtEditProfileSubServices));
        selectPhysiotherapy(edit, services);
        click(edit.findViewById(R.id.etxtEditProfileSubServices));
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> rows = visibleTexts(choose.getWindow().getDecorView());
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Back pain", "Sports injury")));
        // The picker's rows are a RecyclerView inside the dialog; child 1 is the second row, so
        // only the second sub-service's id may be saved.
        RecyclerView list = findRecycler(choose.getWindow().getDecorView());
        click(list.getChildAt(1));
        click(choose.getButton(DialogInterface.BUTTON_POSITIVE));
        ((EditText) edit.findViewById(R.id.etxtEditProfileWorkExperience)).setText("7.5");
        edit.onBackPressed();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        assertTrue(idleUntil(() -> !AppPrefs.getInstance().isProfileSyncPending(app), 30000));
        assertEquals(physio.id, professional.profile.serviceId);
        assertEquals(Arrays.asList(sports.id), professional.profile.subServiceIds);
        assertEquals(7.5f, professional.profile.workExperience, 0);
        // Fields not edited on this tab keep their seeded values.
        assertEquals("City Hospital", professional.profile.hospital);
    }

    @Test
    public void anotherServiceWhoseSubServicesDidNotLoadIsNotSaved() {
        Professionals.Professional professional = seedProfile(signIn());
        Catalogue catalogue = backend.store(Catalogue.class);
        Catalogue.Entry physio = catalogue.addService("Physiotherapy");
        catalogue.addSubService(physio.id, "Back pain");
        EditProfileActivity edit = openEditProfile();

        Spinner services = professionalTab(edit);
        // Registered only after the tab's first fetches settled, this makes just the fetch for the
        // newly selected service fail; the @After method restores the working handler.
        backend.register("Sub_types_of_professional", call -> {
            throw new ApiFailure(3, "Try later");
        });
        selectPhysiotherapy(edit, services);
        // A service whose sub-services never loaded cannot be saved: back shows the leave alert
        // and the stored service id stays the seeded one.
        edit.onBackPressed();

        assertEquals(app.getString(R.string.profile_screen_leave_alert),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertEquals(professional.profile.serviceId, ProfileStore.getInstance().getServiceId(app));
    }

    @Test
    public void editContactDetails() {
        Professionals.Professional professional = seedProfile(signIn());
        EditProfileActivity edit = openEditProfile();

        ((BottomNavigationView) edit.findViewById(R.id.navProfile)).setSelectedItemId(R.id.navComm);
        // Running the looper completes the tab switch before its fields are looked up and filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) edit.findViewById(R.id.etxtEditProfileContactNumber)).setText("9123456780");
        ((EditText) edit.findViewById(R.id.etxtEditProfileEmail)).setText("asha.rao@care.example");
        ((EditText) edit.findViewById(R.id.etxtEditProfileHomeAddress)).setText("4 Hill Street, Pune");
        edit.onBackPressed();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        assertTrue(idleUntil(() -> !AppPrefs.getInstance().isProfileSyncPending(app), 30000));
        assertEquals("9123456780", professional.profile.mobileNumber);
        assertEquals("asha.rao@care.example", professional.profile.email);
        assertEquals("4 Hill Street, Pune", professional.profile.homeAddress);
        // The work phone is not edited and must survive the save of the other contact fields.
        assertEquals("2025550100", professional.profile.workPhone);
    }

    @Test
    public void changePhotoFromTheGallery() throws Exception {
        Professionals.Professional professional = seedProfile(signIn());
        // A 48 by 32 PNG written to the cache is the file the gallery returns; the width 48 is
        // what the profile header is checked for at the end.
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditProfileActivity edit = openEditProfile();

        click(edit.findViewById(R.id.nimgProfileEdit));
        android.support.v7.app.AlertDialog options = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the photo options starts a chooser whose wrapped intent asks for content with
        // GET_CONTENT.
        options.getListView().performItemClick(options.getListView().getChildAt(1), 1, 1);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Delivering the file's uri as the chooser's result makes the editor upload it at once,
        // before any save.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The upload is over once the stored picture url is no longer empty.
        assertTrue(idleUntil(() -> !ProfileStore.getInstance().getProfilePictureUrl(app).isEmpty(), 30000));
        String url = ProfileStore.getInstance().getProfilePictureUrl(app);
        assertEquals(professional.profile.profilePictureUrl, url);
        // Index 4 of the url split on slashes is read as the file's id in the backend's Files
        // store, which must record it as a PNG.
        assertEquals("image/png", backend.store(Files.class).get(Long.parseLong(url.split("/")[4])).type);
        assertEquals(app.getString(R.string.profile_pic_uploaded_successfully), ShadowToast.getTextOfLatestToast());
        edit.onBackPressed();
        // Discarding the other edits keeps the picture, which was already uploaded on its own.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        ImageView header = closeScreen().findViewById(R.id.imgProfile);
        // The resumed profile reloads the picture into its header; a bitmap 48 wide shows it is
        // the picked image.
        assertTrue(idleUntil(() -> header.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() == 48, 30000));
    }

    /** The profile, then its menu's edit item. */
    private EditProfileActivity openEditProfile() {
        // openProfile leaves the profile as the first screen on the stack, so next pushes the
        // editor over it and a later closeScreen returns to the profile.
        ProfileActivity profile = openProfile();
        shadowOf(profile).clickMenuItem(R.id.profile_edit);
        return (EditProfileActivity) next();
    }

    /**
     * Shows the edit screen's professional tab and waits until its services are listed. Each
     * selection tells the fragment (here twice: at once, and when the spinner lays it out) and
     * fetches its service's sub-services; any answer hides the progress bar and fills the picker. A
     * selection is settled once it is laid out and each fetch it started is answered.
     */
    private Spinner professionalTab(EditProfileActivity edit) {
        ((BottomNavigationView) edit.findViewById(R.id.navProfile)).setSelectedItemId(R.id.navProfessional);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner services = edit.findViewById(R.id.spnEditProfileServices);
        // The count is read from the backend's catalogue, so the wait covers every service the
        // test added, not only the seeded one.
        int count = backend.store(Catalogue.class).services().size();
        View subServices = edit.findViewById(R.id.spnEditProfileSubservices);
        // A spinner with no layout requested has laid out its selection, which brings the second
        // notification the comment above counts.
        assertTrue(idleUntil(() -> services.getCount() == count && subServices.hasOnClickListeners()
                && !services.isLayoutRequested() && answered(), 30000));
        return services;
    }

    /** Selects the last service listed, Physiotherapy, and waits until the selection is settled. */
    private void selectPhysiotherapy(EditProfileActivity edit, Spinner services) {
        // getCount() - 1 is the last position; with the seeded service and one added it is 1.
        services.setSelection(services.getCount() - 1);
        // The services field showing the name, a finished layout and answered fetches together
        // mean both selection notices and their fetches are done.
        assertTrue(idleUntil(() -> "Physiotherapy".equals(text(edit, R.id.etxtEditProfileServices))
                && !services.isLayoutRequested() && answered(), 30000));
    }

    /** The phone as an edit left it while offline: the edited profile stored and a sync pending. */
    private void storeEditedProfile(Professionals.Professional professional, String firstName) {
        // Every profile field the app keeps is written, so the screens find a whole stored
        // profile; only the first name and email differ from the server.
        ProfileStore store = ProfileStore.getInstance();
        Professionals.Profile profile = professional.profile;
        store.setTitle(app, profile.title);
        store.setFirstName(app, firstName);
        store.setMiddleName(app, profile.middleName);
        store.setLastName(app, profile.lastName);
        store.setEmail(app, "meera@care.example");
        store.setMobileNumber(app, profile.mobileNumber);
        // Service and sub-services are kept as JSON text, an object for the service and an array
        // for its sub-services, built from the seeded ids.
        store.setAssignedServices(app, "{\"id\":" + profile.serviceId + ",\"name\":\"Nursing\"}");
        store.setSubServices(app, "[{\"id\":" + profile.subServiceIds.get(0) + ",\"name\":\"Wound care\"}]");
        store.setDateOfBirth(app, profile.dateOfBirth);
        store.setHomeAddress(app, profile.homeAddress);
        store.setWorkAddress(app, profile.workAddress);
        store.setWorkPhone(app, profile.workPhone);
        store.setWorkEmail(app, profile.workEmail);
        store.setQualification(app, profile.qualification);
        store.setSpecialization(app, profile.specialization);
        store.setSkills(app, profile.skills);
        store.setWorkExperience(app, profile.workExperience);
        store.setHospital(app, profile.hospital);
        store.setDesignation(app, profile.designation);
        store.setPan(app, profile.pan);
        store.setAboutMe(app, profile.aboutMe);
        // The pending flag is what makes the dashboard or the profile's menu send the stored
        // profile instead of reading the server's.
        AppPrefs.getInstance().setProfileSyncPending(app, true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, children in order: the first RecyclerView found is returned, or null when the
     * tree holds none.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
