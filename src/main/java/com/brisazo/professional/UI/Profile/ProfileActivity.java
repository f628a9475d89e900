/*
 * Shows the professional's profile: a header with photo, name, qualification, rating and review
 * count, plus a tabbed pager whose pages come from ProfileTabsAdapter. On creation it either posts
 * a request for the profile details, copies the reply into ProfileStore and then builds the
 * header, or, when a local profile sync is pending, builds the header straight from ProfileStore.
 * populateHeader also rebuilds the tabs. setupTabs picks the starting page and colours the tabs
 * and edit icon by documentation and profile completeness. The static loading and skipRefresh
 * flags decide whether onResume rebuilds the screen.
 */
package com.brisazo.professional.UI.Profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.NetworkRoundedImageView;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.Profile.EditProfile.EditProfileActivity;
import com.brisazo.professional.Utils.LoaderHelper;
import com.brisazo.professional.Utils.NetworkUtils;
import com.brisazo.professional.Utils.SnackbarUtils;

import org.json.JSONObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import brisazo.logging.AppLogger;
import brisazo.model.ApiResponse;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import com.google.gson.reflect.TypeToken;
import brisazo.storage.AppPrefs;
import brisazo.storage.ProfileStore;

public class ProfileActivity extends AppCompatActivity {

  /**
   * Public and static so other screens can set it; onResume then skips one rebuild and resets it
   * to false.
   */
  public static boolean skipRefresh = false;
  private Context context;
  private MenuItem editMenuItem;
  private boolean fromAssignService;
  /**
   * Static, so every instance shares it. It is true from showLoading until the reply or error
   * arrives, which keeps onResume from rebuilding the screen mid-request.
   */
  private static boolean loading = false;

  @BindView(R.id.rlytProfileParent)
  RelativeLayout rlytParent;
  @BindView(R.id.imgProfilePicture)
  NetworkRoundedImageView imgProfile;
  @BindView(R.id.ratingBar)
  RatingBar ratingBar;
  @BindView(R.id.txtProfileName)
  TextView txtName;
  @BindView(R.id.txtProfileQualification)
  TextView txtQualification;
  @BindView(R.id.txtProfileNumberOfReviews)
  TextView txtNumberOfReviews;
  @BindView(R.id.tabsProfile)
  TabLayout tabsProfile;
  @BindView(R.id.pagerProfile)
  ViewPager pagerProfile;
  @BindView(R.id.progressProfile)
  ProgressBar progressProfile;
  @BindView(R.id.llytProfile)
  LinearLayout llytProfile;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.profile_activity);
    ButterKnife.bind(this);
    context = this;

    // An elevation of 0 removes the action bar's shadow.
    getSupportActionBar().setElevation(0.0F);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // When this extra is true, setupTabs opens page 1 first.
    fromAssignService = getIntent().getBooleanExtra("isFromAssignService", false);

    // While a sync is pending the server copy is not fetched, so ProfileStore keeps its local
    // values.
    if (!AppPrefs.getInstance().isProfileSyncPending(context)) {
      fetchProfileDetails();

    } else {
      populateHeader();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_profile, menu);
    // editMenuItem stays null until this runs; setupTabs and the tab-state methods below use it.
    editMenuItem = menu.findItem(R.id.profile_edit);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      case R.id.profile_edit:
        // Editing is blocked while a sync is pending. Instead a message is shown and, if the
        // network is up and EditProfileActivity.saving is false, EditProfileActivity.updateProfile
        // is called.
        if (!AppPrefs.getInstance().isProfileSyncPending(context)) {
          startActivity(new Intent(context, EditProfileActivity.class));
        } else {
          SnackbarUtils.showSnackbar(this, rlytParent, getString(R.string.profile_edit_sync_profile));
          if (NetworkUtils.isNetworkAvailable(context) && !EditProfileActivity.saving) {
            EditProfileActivity.updateProfile(context);
          }
        }
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // When onCreate did not fetch, this runs populateHeader a second time; during a fetch the
    // reply handlers do it instead.
    if (!loading && !skipRefresh) {
      populateHeader();
    }
    // Reset on every resume, so one skip request covers only one resume.
    skipRefresh = false;
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  /**
   * Reads every header value from ProfileStore, so it shows whatever the last fetch or edit
   * stored.
   */
  private void populateHeader() {
    ProfileStore profileStore = ProfileStore.getInstance();
    imgProfile.setDefaultImageResId(R.drawable.profile_default);
    imgProfile.setErrorImageResId(R.drawable.app_icon_error);
    imgProfile.setImageUrl(profileStore.getProfilePictureUrl(context), VolleyRequests.getInstance().getImageLoader());
    txtName.setText(profileStore.getFullName(context));
    txtQualification.setText(profileStore.getQualification(context));
    // A count of 0 hides the label, while 12 shows as "(12)".
    if (profileStore.getNumberOfReviews(context) != 0) {
      txtNumberOfReviews.setText("(" + profileStore.getNumberOfReviews(context) + ")");
      txtNumberOfReviews.setVisibility(View.VISIBLE);
    } else {
      txtNumberOfReviews.setVisibility(View.GONE);
    }
    ratingBar.setRating(profileStore.getRatings(context));
    // Each call builds a new tabs adapter, so the pages are recreated on every header refresh.
    setupTabs();
  }

  /**
   * Rebuilds the header and tabs from stored data without refetching.
   */
  public void refreshProfile() {
    // A new tabs adapter puts the pager back on page 0, so the page shown is restored.
    int page = pagerProfile.getCurrentItem();
    populateHeader();
    pagerProfile.setCurrentItem(page);
  }

  /** A text field of the profile reply; "" when the server leaves it out or sends null. */
  private static String optionalString(JsonObject data, String key) {
    return data.has(key) && !data.get(key).isJsonNull() ? data.get(key).getAsString() : "";
  }

  private void fetchProfileDetails() {

    // Parses the reply into an ApiResponse with a JsonElement payload. A null error means success,
    // and the payload is then read as a JsonObject.
    Response.Listener<JSONObject> listener = response -> {
      ApiResponse<JsonElement> data =
          ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<JsonElement>>() {
          }.getType());
      if (data.getError() == null) {
        AppPrefs.getInstance().setProfileFetched(context, true);
        ProfileStore profileStore = ProfileStore.getInstance();
        // id, assignedServices, subServices, workExpereince, ratings and numberOFReviews are read
        // without optionalString, so each must be present in the reply. The other text fields fall
        // back to "".
        profileStore.setId(context, ((JsonObject) data.getData()).get("id").getAsLong());
        profileStore.setTitle(context, optionalString((JsonObject) data.getData(), "title"));
        profileStore.setFirstName(context, optionalString((JsonObject) data.getData(), "firstName"));
        profileStore.setMiddleName(context, optionalString((JsonObject) data.getData(), "middleName"));
        profileStore.setLastName(context, optionalString((JsonObject) data.getData(), "lastName"));
        // assignedServices is stored as JSON object text and subServices as JSON array text, as
        // login stores them. ContactFragment tests these strings for emptiness.
        profileStore.setAssignedServices(context, ((JsonObject) data.getData()).get("assignedServices").getAsJsonObject().toString());
        profileStore.setSubServices(context, ((JsonObject) data.getData()).get("subServices").getAsJsonArray().toString());
        profileStore.setEmail(context, optionalString((JsonObject) data.getData(), "email"));
        profileStore.setMobileNumber(context, optionalString((JsonObject) data.getData(), "mobileNumber"));
        profileStore.setDateOfBirth(context, optionalString((JsonObject) data.getData(), "Date_of_birth"));
        profileStore.setHomeAddress(context, optionalString((JsonObject) data.getData(), "homeAddress"));
        profileStore.setWorkAddress(context, optionalString((JsonObject) data.getData(), "workAddress"));
        profileStore.setWorkPhone(context, optionalString((JsonObject) data.getData(), "workPhone"));
        profileStore.setWorkEmail(context, optionalString((JsonObject) data.getData(), "workEmail"));
        profileStore.setQualification(context, optionalString((JsonObject) data.getData(), "qualification"));
        profileStore.setSpecialization(context, optionalString((JsonObject) data.getData(), "specialization"));
        profileStore.setSkills(context, optionalString((JsonObject) data.getData(), "skills"));
        profileStore.setWorkExperience(context, ((JsonObject) data.getData()).get("workExpereince").getAsFloat());
        profileStore.setHospital(context, optionalString((JsonObject) data.getData(), "hospital"));
        profileStore.setDesignation(context, optionalString((JsonObject) data.getData(), "designation"));
        profileStore.setPan(context, optionalString((JsonObject) data.getData(), "pan"));
        profileStore.setAboutMe(context, optionalString((JsonObject) data.getData(), "aboutMe"));
        profileStore.setRatings(context, ((JsonObject) data.getData()).get("ratings").getAsFloat());
        profileStore.setNumberOfReviews(context, ((JsonObject) data.getData()).get("numberOFReviews").getAsInt());
        profileStore.setProfilePictureUrl(context, optionalString((JsonObject) data.getData(), "profilePictureUrl"));
      } else {
        AppLogger.getInstance().log(AppLogger.LogLevel.Error, "ProfileActivity", "makeRequestForProfileDetails",
            data.getError().toString());
        // The error message is shown, and ProfileStore keeps its previous values.
        SnackbarUtils.showSnackbar(context, rlytParent, data.getError().getMessage());
      }
      // Runs on both success and error, so the header and tabs appear once the request ends, using
      // stored data when the fetch failed.
      populateHeader();
      hideLoading();
    };

    // Network failures also fall back to the stored profile.
    Response.ErrorListener errorListener = error -> {
      AppLogger.getInstance().log(AppLogger.LogLevel.Error, "ProfileActivity", "makeRequestForProfileDetails", "API Error");
      VolleyErrorHandler.getVolleyErrorMessage(context, error);
      populateHeader();
      hideLoading();
    };

    // Hides the tabs, pager and header and sets loading before the request goes out.
    showLoading();
    AppLogger.getInstance().log(AppLogger.LogLevel.Info, "ProfileActivity", "makeRequestForProfileDetails", "Call to API for login");
    // A POST with a null body; the listener or errorListener above runs when it completes.
    VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST,
        "https://backend.example/API/Get_Professional_details.php", null, listener, errorListener);
  }

  private void setupTabs() {
    ProfileTabsAdapter tabsAdapter = new ProfileTabsAdapter(context, getSupportFragmentManager());
    pagerProfile.setAdapter(tabsAdapter);
    tabsProfile.setupWithViewPager(pagerProfile);
    // editMenuItem is null when this runs before onCreateOptionsMenu. The exception is caught and
    // logged so the tab setup still finishes.
    try {
      editMenuItem.setVisible(true);
    } catch (Exception e) {
      AppLogger.getInstance().log(AppLogger.LogLevel.Error, "ProfileActivity", "configureTabs", e.getMessage());
    }
    pagerProfile.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int i) {

      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int i) {
        // Page 1 is coloured by documentation state and page 0 by profile completeness; other
        // pages leave the colours as they are.
        if (i == 1) {
          updateDocumentsTabState();
        } else if (i == 0) {
          updateProfileTabState();
        }
      }
    });
    // Checks run in this order. An assign-service launch opens page 1 with colours unchanged.
    // Otherwise, missing documentation opens page 1 in error colours. Otherwise, an incomplete
    // profile opens page 0 with error colours and the invalid edit icon. Otherwise, accent colours
    // are used.
    if (fromAssignService) {
      pagerProfile.setCurrentItem(1);
    } else if (!AppPrefs.getInstance().isDocumentationComplete(context)) {
      pagerProfile.setCurrentItem(1);
      // texterror colours the indicator and the selected tab's text, while unselected tabs stay
      // white.
      tabsProfile.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.texterror));
      tabsProfile.setTabTextColors(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.texterror));
    } else {
      if (!ProfileStore.getInstance().isProfileComplete(context)) {
        // Null-checked here because the menu may not exist yet.
        if (editMenuItem != null) editMenuItem.setIcon(R.drawable.profile_edit_invalid);
        pagerProfile.setCurrentItem(0);
        tabsProfile.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.texterror));
        tabsProfile.setTabTextColors(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.texterror));
      } else {
        if (editMenuItem != null) editMenuItem.setIcon(R.drawable.profile_edit);
        tabsProfile.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.colorAccent));
        tabsProfile.setTabTextColors(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.white));
      }
    }
  }

  /**
   * loading is set here and cleared in hideLoading, which both response handlers call.
   */
  private void showLoading() {
    loading = true;
    tabsProfile.setVisibility(View.GONE);
    pagerProfile.setVisibility(View.GONE);
    llytProfile.setVisibility(View.GONE);
    progressProfile.setVisibility(View.VISIBLE);
    LoaderHelper.hideKeyboard(ProfileActivity.this);
  }

  /**
   * Shows the content again and clears loading so onResume may rebuild the screen.
   */
  private void hideLoading() {
    loading = false;
    tabsProfile.setVisibility(View.VISIBLE);
    pagerProfile.setVisibility(View.VISIBLE);
    llytProfile.setVisibility(View.VISIBLE);
    progressProfile.setVisibility(View.GONE);
  }

  /**
   * editMenuItem is used without a null check, so this expects the options menu to exist.
   */
  public void updateProfileTabState() {
    if (!ProfileStore.getInstance().isProfileComplete(context)) {
      editMenuItem.setIcon(R.drawable.profile_edit_invalid);
      tabsProfile.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.texterror));
      tabsProfile.setTabTextColors(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.texterror));
    } else {
      editMenuItem.setIcon(R.drawable.profile_edit);
      tabsProfile.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.colorAccent));
      tabsProfile.setTabTextColors(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.white));
    }
  }

  public void updateDocumentsTabState() {
    // The edit icon is updated only when documentation is incomplete; the complete state changes
    // the tab colours alone.
    if (!AppPrefs.getInstance().isDocumentationComplete(context)) {
      tabsProfile.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.texterror));
      tabsProfile.setTabTextColors(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.texterror));
      if (!ProfileStore.getInstance().isProfileComplete(context)) {
        editMenuItem.setIcon(R.drawable.profile_edit_invalid);
      } else {
        editMenuItem.setIcon(R.drawable.profile_edit);
      }
    } else {
      tabsProfile.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.colorAccent));
      tabsProfile.setTabTextColors(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.white));
    }
  }
}
