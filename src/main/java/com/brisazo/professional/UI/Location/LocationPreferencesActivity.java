/*
 * Lets the user mark a group of map points and save it under a name, either as a new location
 * preference or as an update to one passed in through the intent. onCreate reads the action extra
 * and clears the shared MapManager instance's points. A new preference then starts at two help
 * videos; an update goes straight to the editing layout with its points loaded. The points live in
 * MapManager, where place-search results add to them and undo or reset take them away, and confirm
 * needs at least three before the name input appears. Setting a name serializes the preference
 * with Gson and posts it through Volley, and a reply with no error closes the screen.
 */
package com.brisazo.professional.UI.Location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.Business.Location.LocationProviders;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.General.DialogUtils;
import com.brisazo.professional.Utils.InputValidator;
import com.brisazo.professional.Utils.LoaderHelper;
import com.brisazo.professional.Utils.SnackbarUtils;
import com.brisazo.professional.Utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.gson.JsonElement;
import brisazo.logging.AppLogger;
import brisazo.map.MapManager;
import brisazo.maps.MapDefaults;
import brisazo.model.ApiResponse;
import brisazo.model.PoiGroup;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.gson.reflect.TypeToken;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class LocationPreferencesActivity extends AppCompatActivity {


    /**
     * Set to this activity in onCreate and passed to every helper call, so it is null until
     * onCreate runs.
     */
    private Context context;
    /**
     * The group being saved: a fresh PoiGroup for action 1, the intent's serialized extra for
     * action 2. Confirm copies the map points into it and set copies the name, so this object is
     * exactly what gets posted.
     */
    private PoiGroup preference;
    // 0 = none, 1 = add a new preference, 2 = update an existing one
    private int action = 0;
    /**
     * True from showProgress until hideProgress; the set button ignores clicks while it is true,
     * so one name submission cannot start a second request.
     */
    private boolean saving = false;
    /**
     * Tracks which help video is showing: false for the add video, true for the edit video. It
     * decides what the continue button does next.
     */
    private boolean editing = false;


    /**
     * Visible only while a save request is in flight.
     */
    @BindView(R.id.progressLocatioPref)
    ProgressBar progressLocatioPref;

    /**
     * Only one of lytHelp and lytContent is visible at a time; onCreateOptionsMenu reads
     * lytContent's visibility to pick between the help and skip items.
     */
    @BindView(R.id.lytLocationHelp)
    View lytHelp;

    @BindView(R.id.lytLocationContent)
    View lytContent;

    @BindView(R.id.btnLocationHelpContinue)
    Button btnContinue;

    @BindView(R.id.btnLocationPrefReset)
    Button btnReset;

    @BindView(R.id.btnLocationPrefSet)
    Button btnSet;

    @BindView(R.id.etxtLocationPrefName)
    EditText etxtName;

    @BindView(R.id.txtlytLocationPrefName)
    TextInputLayout txtlytName;

    @BindView(R.id.rlytParent)
    RelativeLayout rlytParent;

    @BindView(R.id.btnLocationPrefConfirm)
    Button btnConfirm;

    @BindView(R.id.fabLocationPrefShowMyLocation)
    FloatingActionButton fabShowMyLocation;

    @BindView(R.id.fabLocationPrefSearchPlace)
    FloatingActionButton fabSearchPlaces;

    @BindView(R.id.fabLocationPrefUndo)
    FloatingActionButton fabUndo;

    /**
     * Container whose fragment showFragment swaps for the current help video.
     */
    @BindView(R.id.fragVideoPlayer)
    FrameLayout fragVideoPlayer;

    @BindView(R.id.txtLocationTitle)
    TextView txtLocationTitle;


    /**
     * Switches to the editing layout and rebuilds the menu so help replaces skip. It also brings
     * back the reset and confirm buttons that showNameInput hides, and positions the map through
     * the permission check.
     */
    private void showContent() {
        getSupportActionBar().setTitle(R.string.location_preferences_title);
        lytHelp.setVisibility(View.GONE);
        lytContent.setVisibility(View.VISIBLE);
        invalidateOptionsMenu();
        checkLocationPermission();
        btnReset.setVisibility(View.VISIBLE);
        btnConfirm.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the fragment in the help container and sets the heading above it. The commit is
     * asynchronous, so the new fragment appears after this call returns.
     */
    private void showFragment(Fragment fragment, String title) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragVideoPlayer, fragment);
        transaction.commit();
        txtLocationTitle.setText(title);
    }

    /**
     * Returns to the first help step. Resetting editing makes the next continue press load the
     * edit video, and the menu rebuild offers skip instead of help.
     */
    private void showHelp() {
        getSupportActionBar().setTitle(R.string.location_preferences_help);
        lytHelp.setVisibility(View.VISIBLE);
        lytContent.setVisibility(View.GONE);
        editing = false;
        showFragment(new GeoFenceHelpVideoAddFragment(), "Add Location");
        btnContinue.setText(R.string.general_next);
        invalidateOptionsMenu();
    }

    /**
     * Without fine location, this asks for it and parks the camera at the default location until
     * onRequestPermissionsResult fetches the real fix. With the permission already granted, it
     * fetches the location right away.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
            // The permission request answers later, so the camera is moved now instead of waiting
            // for the reply.
            MapManager.getInstance().moveToLocation(context, MapDefaults.defaultLocation);
        } else {
            fetchCurrentLocation();
        }
    }

    /**
     * Centres the map on the best last known fix. It falls back to the default location when
     * location services are off, with a snackbar asking to enable them, or when no fix exists.
     * My-location display is enabled only when a fix was found.
     */
    private void fetchCurrentLocation() {
        if (LocationProviders.getInstance().isLocationEnabled(context)) {
            Location location = LocationProviders.getInstance().getBestLastLocation(context);
            if (location != null) {
                MapManager.getInstance().moveToLocation(context, new LatLng(location.getLatitude(), location.getLongitude()));
                MapManager.getInstance().enableMyLocation(context);
            } else {
                MapManager.getInstance().moveToLocation(context, MapDefaults.defaultLocation);

            }
        } else {
            MapManager.getInstance().moveToLocation(context, MapDefaults.defaultLocation);
            SnackbarUtils.showSnackbar(context, rlytParent, getString(R.string.location_enable_service));
        }
    }

    private void bindListeners() {

        // The first press moves from the add video to the edit video and relabels the button. The
        // second press, with editing now true, leaves help for the editing layout.
        btnContinue.setOnClickListener(view -> {
            if (editing) {
                showContent();
            } else {
                btnContinue.setText(R.string.location_pref_done);
                editing = true;
                showFragment(new GeoFenceHelpVideoEditFragment(), "Edit Location");
            }
        });

        btnReset.setOnClickListener(view -> {
            DialogUtils.showTwoButtonAlert(context, getString(R.string.location_clear_alert_label),
                    getString(R.string.location_clear_alert_message),
                    getString(R.string.dialog_yes_label),
                    getString(R.string.dialog_no_label), ((dialog, which) -> {
                        // Yes puts back the points currently held in preference, or an empty map
                        // when it has none; the no button does nothing.
                        if (preference != null && preference.getPois() != null) {
                            MapManager.getInstance().setPoints(preference.getPois());
                        } else {
                            MapManager.getInstance().setPoints(new ArrayList<>());
                        }
                    }), ((dialog, which) -> {

                    }));
        });

        btnConfirm.setOnClickListener(view -> {
            // The map points are copied into the preference before any check, so even a rejected
            // attempt replaces its points. For example, two points give the incomplete message,
            // zero give the empty message, and three or more detach MapManager's listeners and
            // show the name input.
            preference.setPois(MapManager.getInstance().getPoints());
            if (preference.getPois().isEmpty()) {
                SnackbarUtils.showSnackbar(context, rlytParent, getString(R.string.location_pref_empty));
            } else if (preference.getPois().size() < 3) {
                SnackbarUtils.showSnackbar(context, rlytParent, getString(R.string.location_pref_incomplete));
            } else {
                MapManager.getInstance().removeListeners();
                showNameInput();
            }

        });

        btnSet.setOnClickListener(view -> {
            // Clicks are ignored while a request is pending. A blank or whitespace-only name shows
            // an error on the input layout; otherwise the trimmed name is stored and action
            // chooses update (2) or add (1). Any other action sends nothing.
            if (!saving) {
                if (etxtName.getText().toString().trim().isEmpty()) {
                    InputValidator.setInputError(context, txtlytName, getString(R.string.location_pref_name_empty));
                } else {
                    preference.setName(etxtName.getText().toString().trim());

                    if (action == 2) {
                        updateLocationPreference();
                    } else if (action == 1) {
                        addLocationPreference();
                    }
                }
            }
        });

        fabSearchPlaces.setOnClickListener(view -> {
            try {
                // Request code 1 routes the picked place to case 1 of onActivityResult.
                startActivityForResult(new PlaceAutocomplete.IntentBuilder(1).build(LocationPreferencesActivity.this), 1);
            } catch (GooglePlayServicesRepairableException p) {

                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LocationPreferencesActivity", "ConfigButton", p.getMessage(), p.getStackTrace());
            } catch (GooglePlayServicesNotAvailableException ps) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LocationPreferencesActivity", "ConfigButton", ps.getMessage(), ps.getStackTrace());

            }

        });

        // show current location in google maps
        fabShowMyLocation.setOnClickListener(view -> {
            checkLocationPermission();

        });

        fabUndo.setOnClickListener(view -> {
            // Removes only the most recent point from MapManager; the preference itself is
            // untouched until confirm copies the points again.
            MapManager.getInstance().removeLastPoint();
        });


    }

    /**
     * A reply whose error field is null counts as success: it shows a toast and closes the
     * activity. A non-null error shows its message and keeps the screen open for another try.
     */
    private void addLocationPreference() {
        Response.Listener<JSONObject> success = response -> {
            // The body is parsed into ApiResponse with a JsonElement payload only to read its
            // error field; the payload itself is not used.
            ApiResponse<JsonElement> apiResponse = ApplicationController.gson.fromJson(response.toString(),
                    new TypeToken<ApiResponse<JsonElement>>() {
                    }.getType());
            if (apiResponse.getError() == null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LocationPreferencesActivity", "makeRequestForAddingLocationPref", "Suceess for API");

                ToastUtils.showShortToast(context, getString(R.string.location_pref_add_success));
                finish();

            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LocationPreferencesActivity", "makeRequestForAddingLocationPref", apiResponse.getError().toString());

                SnackbarUtils.showSnackbar(context, rlytParent, apiResponse.getError().getMessage());
            }
            // Runs on both branches so saving is cleared and set accepts a new attempt.
            hideProgress();

        };
        Response.ErrorListener errorListener = error -> {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LocationPreferencesActivity", "makeRequestForAddingLocationPref", "API Error");

            // Transport failures arrive here instead of the success listener; clearing progress
            // lets the user retry.
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
            hideProgress();
        };

        // showProgress runs before sending, so a second tap on set is blocked from this point on.
        showProgress();
        // The whole preference, including the name and the points copied at confirm, forms the
        // request body.
        String data = ApplicationController.gson.toJson(preference);
        AppLogger.getInstance().log(AppLogger.LogLevel.Info, "LocationPreferencesActivity", "makeRequestForAddingLocationPref", "Call to API");
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://backend.example/API/Add_location_prefrence.php", data, success, errorListener);

    }

    /*
     *
     * send update request to server
     *
     */
    private void updateLocationPreference() {
        // Same reply handling as addLocationPreference; only the endpoint and the success toast
        // differ.
        Response.Listener<JSONObject> success = response -> {
            ApiResponse<JsonElement> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<JsonElement>>() {
            }.getType());
            if (apiResponse.getError() == null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LocationPreferencesActivity", "makeRequestForAddingLocationPref", "Suceess for API");

                ToastUtils.showShortToast(context, getString(R.string.location_pref_update_success));
                finish();

            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LocationPreferencesActivity", "makeRequestForAddingLocationPref", apiResponse.getError().toString());

                SnackbarUtils.showSnackbar(context, rlytParent, apiResponse.getError().getMessage());
            }
            hideProgress();
        };

        Response.ErrorListener errorListener = error -> {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LocationPreferencesActivity", "makeRequestForAddingLocationPref", "API Error");

            VolleyErrorHandler.getVolleyErrorMessage(context, error);
            hideProgress();
        };

        showProgress();
        String data = ApplicationController.gson.toJson(preference);
        AppLogger.getInstance().log(AppLogger.LogLevel.Info, "LocationPreferencesActivity", "makeRequestForAddingLocationPref", "Call to API");
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://backend.example/API/Update_location_prference.php", data, success, errorListener);
    }

    /**
     * Swaps reset and confirm for the name field and set button, prefilling the field with the
     * preference's current name.
     */
    private void showNameInput() {
        btnReset.setVisibility(View.GONE);
        btnConfirm.setVisibility(View.GONE);
        txtlytName.setVisibility(View.VISIBLE);
        btnSet.setVisibility(View.VISIBLE);
        if (preference != null) {
            etxtName.setText(preference.getName());
        }

    }

    /**
     * Marks a save as in flight and hides the keyboard left open by the name field.
     */
    private void showProgress() {
        saving = true;
        LoaderHelper.hideKeyboard(this);
        progressLocatioPref.setVisibility(View.VISIBLE);

    }

    private void hideProgress() {
        saving = false;
        progressLocatioPref.setVisibility(View.GONE);
    }

    /**
     * request location permissions and show a rationale if needed
     */
    private void requestLocationPermission() {
        // Both branches request fine and coarse location under request code 1, which
        // onRequestPermissionsResult handles; the rationale branch only adds an explanatory
        // snackbar first.
        if (ActivityCompat.shouldShowRequestPermissionRationale(LocationPreferencesActivity.this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            AppLogger.getInstance().log(AppLogger.LogLevel.Info, "LocationPreferencesActivity", "requestLocationPermission", "requesting location permission with message for approval");

            SnackbarUtils.showSnackbar(context, rlytParent, getString(R.string.location_permission));
            ActivityCompat.requestPermissions(LocationPreferencesActivity.this, new String[]{
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);

        } else {
            AppLogger.getInstance().log(AppLogger.LogLevel.Debug, "LocationPreferencesActivity", "requestLocationPermission", "requesting location permission");
            ActivityCompat.requestPermissions(LocationPreferencesActivity.this, new String[]{
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The keyboard is hidden for every result, including request codes that are otherwise
        // ignored.
        LoaderHelper.hideKeyboard(this);
        switch (requestCode) {
            // place picker result
            case 1:
                // On OK, the chosen place's coordinates are appended as a new map point. Result
                // code 2 is read as a status and only logged, and a cancel is only logged.
                if (resultCode == Activity.RESULT_OK) {
                    Place place = PlaceAutocomplete.getPlace(LocationPreferencesActivity.this, data);
                    MapManager.getInstance().addPoint(place.getLatLng());

                } else if (resultCode == 2) {
                    Status status = PlaceAutocomplete.getStatus(LocationPreferencesActivity.this, data);
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LocationPreferencesActivity", "onActivityResult", "error while reading places " + status);

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LocationPreferencesActivity", "onActivityResult", "Place API Cancelled");

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_preferences_activity);
        ButterKnife.bind(this);

        context = this;
        action = getIntent().getIntExtra("locationPrefAction", 0);

        // The add video is loaded before the action is known, so the help container always has the
        // first step even when an update skips help.
        showFragment(new GeoFenceHelpVideoAddFragment(), "Add Location");


        bindListeners();
        // MapManager is a single shared instance, so points left by an earlier screen are cleared
        // before anything is loaded.
        MapManager.getInstance().clearPoints();
        if (action == 0) {
            finish();
        } else if (action == 1) {
            preference = new PoiGroup();
            showHelp();
        } else if (action == 2) {
            preference = (PoiGroup) getIntent().getSerializableExtra("locationPref");
            showContent();
            if (preference != null && preference.getPois() != null) {
                // The existing points are handed to MapManager before init is called below.
                MapManager.getInstance().setPoints(preference.getPois());
            } else {
                finish();
            }
        }
        // get the SupportMapFragment and hand it to the map manager
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.frgLocationPrefMap);

        MapManager.getInstance().init(context, mapFragment);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_location, menu);
        // Help is offered only in the editing layout and skip only in the help layout; the
        // invalidateOptionsMenu calls in showContent and showHelp re-run this check.
        menu.findItem(R.id.location_pref_help).setVisible(lytContent.getVisibility() == View.VISIBLE);
        menu.findItem(R.id.location_pref_skip).setVisible(lytContent.getVisibility() == View.GONE);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.location_pref_help:
                showHelp();
                return true;
            case R.id.location_pref_skip:
                showContent();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only request code 1 is handled. The first result is fine location because it is
                // requested first; the extra check re-confirms it before fetching. A denial leaves
                // the map at the default location.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Info, "LocationPreferencesActivity", "onPermissionResult", "location permission approved");
                    if (ActivityCompat.checkSelfPermission(this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        fetchCurrentLocation();
                } else {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Warn, "LocationPreferencesActivity", "onPermissionResult", "location permission denied");
                    MapManager.getInstance().moveToLocation(context, MapDefaults.defaultLocation);
                }
                break;
        }
    }
}
