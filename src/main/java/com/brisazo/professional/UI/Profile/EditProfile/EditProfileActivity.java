/*
 * Hosts the profile editor: a bottom navigation bar swaps three tab fragments into one holder, and
 * each tab's validate() both checks its fields and writes them to ProfileStore. The current tab
 * must validate before any tab switch. On back, a valid form offers Save, which sends the whole
 * stored profile to the server through updateProfile. It also offers Discard, which puts back the
 * copy of the profile preferences taken in onCreate. updateProfile marks a sync as pending before
 * the request and clears that mark only on a successful reply. The static saving flag is true
 * while a request is outstanding.
 */
package com.brisazo.professional.UI.Profile.EditProfile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.General.DialogUtils;
import com.brisazo.professional.Utils.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import brisazo.model.ApiResponse;
import android.support.v4.app.FragmentTransaction;
import com.google.gson.reflect.TypeToken;
import brisazo.logging.AppLogger;
import brisazo.logging.AppLogger.LogLevel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.storage.AppPrefs;
import brisazo.storage.ProfileStore;

public class EditProfileActivity extends AppCompatActivity {
    @BindView(R.id.rlytParent)
    RelativeLayout rlytParent;
    @BindView(R.id.navProfile)
    BottomNavigationView navProfile;
    @BindView(R.id.lytFragHolder)
    FrameLayout lytFragHolder;

    private Context context;
    private RelativeLayout rootLayout;
    /**
     * The tab shown now: set by showFragment and asked to validate() before leaving it. It is null
     * until onCreate shows the first tab.
     */
    private EditProfileBase currentFragment;
    /** The profile as stored when the screen opened; the tabs' validate() writes over it. */
    private Map<String, ?> storedProfile;

    /**
     * Public and static, so it can be read without an activity instance. It is set just before the
     * request is queued and cleared in both the success and the error listener.
     */
    public static boolean saving = false;

    /**
     * Converts dp to pixels with the device's display metrics. For example, 200 dp at a density of
     * 2.0 gives 400 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    public static void updateProfile(Context context) {
        // Runs on a server reply. The body is parsed as ApiResponse; a null error means success,
        // which clears the pending-sync mark and shows a toast. A reported error is only logged
        // and leaves the mark set.
        Response.Listener<JSONObject> responseListener = response -> {
                ApiResponse<JsonElement> data = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<JsonElement>>() {
                }.getType());

                if (data.getError() == null) {
                    AppPrefs.getInstance().setProfileSyncPending(context, false);
                    AppLogger.getInstance().log(LogLevel.Info, "EditProfileActivity", "makeRequestForUpdatingProfile", "Suceess for API");
                    ToastUtils.showShortToast(context, context.getString(R.string.profile_update_success));
                } else
                    AppLogger.getInstance().log(LogLevel.Error, "EditProfileActivity", "makeRequestForUpdatingProfile", data.getError().toString());
                // Cleared on either outcome, so saving stays true only while the request is
                // outstanding.
                saving = false;
        };

        // Runs on a network or HTTP failure: it shows the profile_edit_saved_profile message, logs
        // the error if one was given, and leaves the pending-sync mark set.
        Response.ErrorListener errorListener = error -> {
                ToastUtils.showShortToast(context, context.getString(R.string.profile_edit_saved_profile));
                if (error != null) {
                    AppLogger.getInstance().log(LogLevel.Error, "EditProfileActivity", "makeRequestForRegistration", "error Response" + error.getMessage(), null);
                } else
                    AppLogger.getInstance().log(LogLevel.Error, "EditProfileActivity", "makeRequestForRegistration", "error Response - unknown", null);

                saving = false;

                VolleyErrorHandler.getErrorCode(error);
        };

        // Set before the request goes out, so an update that never gets a successful reply, for
        // example because the process ends mid-request, stays recorded as pending in AppPrefs.
        AppPrefs.getInstance().setProfileSyncPending(context, true);

        ProfileStore profileStore = ProfileStore.getInstance();
        String url = "https://api.example/API/Update_Professional_details.php";
        // Every value comes from ProfileStore, not from the views, so the body reflects what the
        // tabs' validate() calls last wrote. subServices is added as a JSON element; the rest are
        // plain properties.
        JsonObject parameters = new JsonObject();

        parameters.addProperty("title", profileStore.getTitle(context));
        parameters.addProperty("firstName", profileStore.getFirstName(context));
        parameters.addProperty("middleName", profileStore.getMiddleName(context));
        parameters.addProperty("lastName", profileStore.getLastName(context));
        parameters.addProperty("emailId", profileStore.getEmail(context));
        parameters.addProperty("mobileNumber", profileStore.getMobileNumber(context));
        parameters.addProperty("assignedServices", profileStore.getServiceId(context));
        parameters.add("subServices", profileStore.getSubServiceIds(context));
        parameters.addProperty("mobileNumber", profileStore.getMobileNumber(context));
        parameters.addProperty("dateOfBirth", profileStore.getDateOfBirth(context));
        parameters.addProperty("homeAddress", profileStore.getHomeAddress(context));
        parameters.addProperty("workAddress", profileStore.getWorkAddress(context));
        parameters.addProperty("workPhone", profileStore.getWorkPhone(context));
        parameters.addProperty("workEmail", profileStore.getWorkEmail(context));
        parameters.addProperty("qualification", profileStore.getQualification(context));
        parameters.addProperty("specialization", profileStore.getSpecialization(context));
        parameters.addProperty("skills", profileStore.getSkills(context));
        // The work experience is sent in its string form, not as a number.
        parameters.addProperty("workExpereince", String.valueOf(profileStore.getWorkExperience(context)));
        parameters.addProperty("hospital", profileStore.getHospital(context));
        parameters.addProperty("designation", profileStore.getDesignation(context));
        parameters.addProperty("pan", profileStore.getPan(context));
        parameters.addProperty("aboutMe", profileStore.getAboutMe(context));

        // Set just before the POST is queued. The Save dialog finishes the activity right after
        // this call returns, without waiting for either listener.
        saving = true;
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, url, parameters.toString(), responseListener, errorListener);
    }

    /**
     * Discarding puts back the profile stored when the screen opened. The picture is kept: its
     * upload is already on the server.
     */
    private void restoreStoredProfile() {
        // Read before the clear so it can be written back afterwards. Without this, discarding
        // would also revert the picture URL to the one stored when the screen opened.
        String pictureUrl = ProfileStore.getInstance().getProfilePictureUrl(context);
        // clear() removes every key, including keys added since onCreate, so the file ends up
        // holding only the snapshot's entries.
        SharedPreferences.Editor editor = getSharedPreferences("profilePreferences", MODE_PRIVATE).edit().clear();
        for (Map.Entry<String, ?> entry : storedProfile.entrySet()) {
            // getAll() returns boxed values, so each one is put back with the editor method for
            // its runtime type; for example, an Integer goes through putInt.
            if (entry.getValue() instanceof String)
                editor.putString(entry.getKey(), (String) entry.getValue());
            else if (entry.getValue() instanceof Float)
                editor.putFloat(entry.getKey(), (Float) entry.getValue());
            else if (entry.getValue() instanceof Long)
                editor.putLong(entry.getKey(), (Long) entry.getValue());
            else if (entry.getValue() instanceof Integer)
                editor.putInt(entry.getKey(), (Integer) entry.getValue());
            else if (entry.getValue() instanceof Boolean)
                editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
        }
        // commit() writes synchronously, so the restore is complete before finish() runs in the
        // Discard handler.
        editor.commit();
        ProfileStore.getInstance().setProfilePictureUrl(context, pictureUrl);
    }

    /**
     * replace removes whichever tab fragment was shown, so only one tab's views exist at a time.
     * currentFragment follows the new tab at once.
     */
    private void showFragment(EditProfileBase fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.lytFragHolder, fragment);
        transaction.commit();

        currentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // If form is valid, show "Save" dialog
        if (currentFragment.validate()) {
            DialogUtils.showTwoButtonAlert(context, getString(R.string.profile_screen_save_changes_alert), getString(R.string.profile_screen_save_changes_message),
                    getString(R.string.save), getString(R.string.discard),
                    (dialog, which) -> {
                        updateProfile(context);
                        finish();
                    },
                    (dialog, which) -> {
                        // Rolls back to the snapshot taken in onCreate, so writes made by earlier
                        // tabs are undone too, not only the current tab's.
                        restoreStoredProfile();
                        finish();
                    });
        }
        // Else show "Exit" dialog
        else
            DialogUtils.showTwoButtonAlert(context, getString(R.string.profile_screen_leave_alert), getString(R.string.profile_screen_leave_message),
                    getString(R.string.dialog_yes_label), getString(R.string.dialog_no_label),
                    (dialog, which) -> {
                        // Leaving with an invalid form runs no restore, so values stored by
                        // earlier successful validate() calls remain.
                        EditProfileActivity.super.onBackPressed();
                    },
                    (dialog, which) -> {
                        // Do nothing.
                    });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_edit_activity);
        ButterKnife.bind(this);

        context = this;
        // Copied into a new map because the map returned by getAll() must not be modified. The
        // snapshot is taken before the first tab is shown, so it holds the values from before any
        // editing.
        storedProfile = new HashMap<>(getSharedPreferences("profilePreferences", MODE_PRIVATE).getAll());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Bottom Nav setup
        navProfile.setOnNavigationItemSelectedListener(menuItem -> {
            // Returning false keeps the bar on the old item, which is how an invalid tab blocks
            // the switch. An item id that matches no case also returns false.
            boolean retValue = false;

            // If form is valid, let the transition continue
            if (currentFragment.validate()) {
                switch (menuItem.getItemId()) {
                    case R.id.navPersonal:
                        showFragment(new PersonalFragment());
                        retValue = true;
                        break;

                    case R.id.navProfessional:
                        showFragment(new ProfessionalFragment());
                        retValue = true;
                        break;

                    case R.id.navComm:
                        showFragment(new CommunicationFragment());
                        retValue = true;
                        break;
                }
            }

            return retValue;
        });

        // Do nothing
        navProfile.setOnNavigationItemReselectedListener(item -> {
            // Do nothing.
        });

        // Show first tab
        showFragment(new PersonalFragment());

        // Hide bottom nav if keyboard pops up
        rootLayout = (RelativeLayout) findViewById(R.id.rlytParent);
        // On each layout pass, compares the full window height with this layout's height. A gap of
        // more than 200 dp is treated as the soft keyboard.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example, a root view of 1920 px and a layout of 1100 px give 820 px, which
                // is above the 400 px threshold at density 2.0, so the bar is hidden.
                int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();

                if (heightDiff > dpToPx(context, 200)) { // if more than 200 dp, it's probably a keyboard...
                    navProfile.setVisibility(View.GONE);
                }
                else
                    navProfile.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean retValue;

        // The action bar's up arrow, enabled in onCreate, is routed to the same
        // validate-and-dialog flow as the back key.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            retValue = true;
        } else
            retValue = super.onOptionsItemSelected(menuItem);

        return retValue;
    }
}
