/*
 * Shows one appointment session, fetched from the backend by the id in the launching intent, and
 * offers the actions its integer status allows. onStart starts the fetch. The response handler
 * stores the session and calls populateViews, which fills the views, starts the map, sets button
 * visibility through updateActionButtons and rebuilds the options menu. The log-location button
 * runs permission, location-service and distance checks, then posts the device position with the
 * next status (7, then 8, then 9). The session is then fetched again and populateViews acts once
 * on the new status. Map, menu and click handlers all read the shared session field, which stays
 * null until the first successful fetch.
 */
package com.brisazo.professional.UI.Session;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkRoundedImageView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.Business.Location.LocationProviders;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.General.DialogUtils;
import com.brisazo.professional.UI.Gallery.GalleryActivity;
import com.brisazo.professional.UI.Session.AddOnExtension.AddOnActivity;
import com.brisazo.professional.Utils.DateUtils;
import com.brisazo.professional.Utils.SnackbarUtils;
import com.brisazo.professional.Utils.ToastUtils;

import org.json.JSONObject;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.logging.AppLogger;
import android.support.v4.app.ActivityCompat;
import brisazo.model.ApiResponse;
import brisazo.model.Session;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.storage.AppPrefs;

/**
 * Implements OnMapReadyCallback so populateViews can hand this activity to the map fragment, which
 * later calls onMapReady.
 */
public class SessionActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Set once in onCreate and used wherever a Context is needed for dialogs, intents and
     * resources.
     */
    private Context activityContext;
    /**
     * Read from the intent's "id" extra in onStart. A value of -1 means the extra was missing, and
     * the activity then closes.
     */
    private long sessionId;
    /**
     * Null until a fetch succeeds, then replaced by each later successful fetch. Only
     * onPrepareOptionsMenu and the fetch response test it for null.
     */
    private Session session;

    /* Progress */
    private boolean loading = false;
    /**
     * Set only by the log-location button. checkLocation posts the position to the server only
     * while this is true and otherwise just logs.
     */
    private boolean logLocationRequested = false;
    /**
     * Set after a location log succeeds, so the populateViews call that follows the refetch
     * performs the follow-up for the new status. It is cleared there so the follow-up runs once.
     */
    private boolean statusNavigationPending = false;
    /* Views */
    @BindView(R.id.txtSessionProfile)
    TextView txtPatientName;
    @BindView(R.id.txtSessionAddress)
    TextView txtAddress;
    @BindView(R.id.txtSessionNote)
    TextView txtNote;
    @BindView(R.id.txtSessionContact)
    TextView txtPatientContactNumber;
    @BindView(R.id.txtSessionService)
    TextView txtService;
    @BindView(R.id.txtSessionEvent)
    TextView txtEvent;
    @BindView(R.id.txtSessionSubServices)
    TextView txtSubServices;
    @BindView(R.id.txtSessionTime)
    TextView txtTimeSlot;
    @BindView(R.id.imgSessionPatient)
    NetworkRoundedImageView imgPatient;
    @BindView(R.id.btnSessionCancel)
    Button btnCancel;
    @BindView(R.id.btnSessionComplete)
    Button btnComplete;
    @BindView(R.id.btnSessionLogLocation)
    Button btnLogLocation;
    @BindView(R.id.progressBarSession)
    ProgressBar progressBar;
    @BindView(R.id.rlytSessionParent)
    RelativeLayout rlytParent;
    @BindView(R.id.btnSessionReschedule)
    Button btnReschedule;
    @BindView(R.id.btnSessionAddOn)
    Button btnAddOn;
    @BindView(R.id.btnSessionExtend)
    Button btnExtend;
    @BindView(R.id.btnGallery)
    Button btnGallery;

    /* Entry Point */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_activity);
        activityContext = this;
        // Must follow setContentView because the bindings look up views in the inflated layout.
        ButterKnife.bind(this);

        // Toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Done in onStart rather than onCreate, so the session is fetched again whenever the
        // activity becomes visible, for example on return from the completion or add-on screens.
        sessionId = getIntent().getLongExtra("id", -1);
        if (sessionId == -1) {
            // Without an id there is nothing to load, so the activity closes.
            finish();
        } else {
            fetchSessionDetails(sessionId);
        }
    }

    /* Setup UI */
    private void populateViews() {
        // Set profile image
        imgPatient.setDefaultImageResId(R.drawable.profile_default);
        // The default image shows while the photo loads, and the error image shows if the URL
        // fails to load through the shared Volley image loader.
        imgPatient.setErrorImageResId(R.drawable.app_icon_error);
        imgPatient.setImageUrl(session.getPatient().getPhotoUrl(), VolleyRequests.getInstance().getImageLoader());

        // Set patient details
        txtPatientName.setText(session.getPatient().getName());
        txtPatientContactNumber.setText(session.getPatient().getMobileNumber());

        // Set event, service and sub-service
        txtEvent.setText(session.getEvent().getName());
        txtService.setText(session.getService().getName());
        txtSubServices.setText(session.getSubService().getName());

        // Set time slot
        txtTimeSlot.setText(DateUtils.formatDateDisplay(session.getStartDateTime()) +
                "  " + DateUtils.formatTimeOfDay(session.getStartDateTime()) + " - " + DateUtils.formatTimeOfDay(session.getEndDateTime()));

        // Set note
        txtNote.setText(session.getNotes());

        // Set map fragment
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        // The map loads asynchronously. onMapReady, which reads the session location, is called
        // once it is ready.
        mapFragment.getMapAsync(this);

        // The address text comes from the patient record, while the map and navigation use the
        // session's own location.
        txtAddress.setText(session.getPatient().getDetailAddress());

        // Visibility depends on the status and, for some statuses, on the time until the start or
        // the session's place in the series.
        updateActionButtons();

        // When the session is not reschedulable, the button stays visible and clickable and only
        // its colours change. onViewClicked then shows a toast instead of the dialog.
        if (session.isReschedulable()) {
            btnReschedule.setTextColor(ContextCompat.getColor(activityContext, R.color.textAction));
            btnReschedule.setBackgroundResource(R.drawable.general_buttons);
        } else {
            btnReschedule.setTextColor(ContextCompat.getColor(activityContext, R.color.black));
            btnReschedule.setBackgroundResource(R.drawable.general_buttons_disable);
        }

        // Act on the new status once the location has been logged
        if (statusNavigationPending) {
            // This block runs only on the populateViews call that follows a successful location
            // log, so opening the screen normally never navigates away.
            Intent intent;
            statusNavigationPending = false;
            // The refetched status is whatever the server now holds. For 7 the Google Maps app
            // opens with a google.navigation query of latitude and longitude, e.g.
            // google.navigation:q=12.97,77.59.
            if (session.getStatus() == 7) {
                // Navigate user to Google maps for destination location
                Uri navigationIntentUri = Uri.parse("google.navigation:q=" + session.getLocation().getLatitude() + "," + session.getLocation().getLongitude());
                intent = new Intent(Intent.ACTION_VIEW, navigationIntentUri);
                // setPackage limits the intent to the Google Maps app instead of any app that
                // handles the URI.
                intent.setPackage("com.google.android.apps.maps");
                activityContext.startActivity(intent);
            } else if (session.getStatus() == 8) {
                // Status 8 only confirms the start in a snackbar and stays on this screen.
                SnackbarUtils.showSnackbar(activityContext, rlytParent, getString(R.string.session_started_success));
            } else if(session.getStatus()==9){
                if (session.getStatus() == 2 && session.getTotalSessions() == session.getSessionIndex()) {
                    intent = new Intent(activityContext, SessionJobCloserActivity.class);
                    intent.putExtra("id", session.getAppointmentId());
                    startActivity(intent);
                } else {
                    //job completed
                    intent = new Intent(activityContext, CompletionActivity.class);
                    intent.putExtra("id", session.getAppointmentId());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Maps each status from 1 to 9 to the visibility of the six action buttons; any other status
     * leaves them as they were. For example, status 6 hides all six, while 7 and 8 show the
     * log-location button relabelled with the session_details_started or session_details_completed
     * string.
     */
    private void updateActionButtons() {
        switch (session.getStatus()) {
            case 1:
                btnReschedule.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                btnComplete.setVisibility(View.VISIBLE);
                btnLogLocation.setVisibility(View.GONE);
                btnAddOn.setVisibility(View.VISIBLE);
                btnExtend.setVisibility(View.VISIBLE);
                break;
            case 2:
                btnReschedule.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                // On status 2 the complete button shows, relabelled as job close, only for the
                // last session of the series. Index 3 of 3 shows it; index 2 of 3 hides it.
                if (session.getTotalSessions() == session.getSessionIndex()) {
                    btnComplete.setVisibility(View.VISIBLE);
                    btnComplete.setText(activityContext.getString(R.string.session_details_job_close));

                } else {
                    btnComplete.setVisibility(View.GONE);

                }
                btnLogLocation.setVisibility(View.GONE);
                btnAddOn.setVisibility(View.VISIBLE);
                btnExtend.setVisibility(View.VISIBLE);
                break;
            case 3:
                btnReschedule.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                btnComplete.setVisibility(View.GONE);
                btnAddOn.setVisibility(View.VISIBLE);
                btnExtend.setVisibility(View.VISIBLE);
                // On status 3, logging location is offered from 120 minutes before the start
                // onward. With 150 minutes left the button is hidden; with 90 left, or once the
                // start has passed (negative minutes), it is shown.
                if (minutesUntilSession() <= 120) {
                    btnLogLocation.setVisibility(View.VISIBLE);
                } else {
                    btnLogLocation.setVisibility(View.GONE);
                }
                break;
            case 4:
                btnReschedule.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                btnComplete.setVisibility(View.VISIBLE);
                btnLogLocation.setVisibility(View.GONE);
                btnAddOn.setVisibility(View.VISIBLE);
                btnExtend.setVisibility(View.VISIBLE);
                break;
            case 5:
                btnReschedule.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                btnComplete.setVisibility(View.VISIBLE);
                btnLogLocation.setVisibility(View.GONE);
                btnAddOn.setVisibility(View.VISIBLE);
                btnExtend.setVisibility(View.VISIBLE);
                break;
            case 6:
                btnReschedule.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                btnComplete.setVisibility(View.GONE);
                btnLogLocation.setVisibility(View.GONE);
                btnAddOn.setVisibility(View.GONE);
                btnExtend.setVisibility(View.GONE);
                break;
            case 7:
                btnReschedule.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                btnComplete.setVisibility(View.GONE);
                btnLogLocation.setVisibility(View.VISIBLE);
                btnLogLocation.setText(getString(R.string.session_details_started));
                btnAddOn.setVisibility(View.VISIBLE);
                btnExtend.setVisibility(View.VISIBLE);
                break;
            case 8:
                btnReschedule.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                btnComplete.setVisibility(View.GONE);
                btnLogLocation.setVisibility(View.VISIBLE);
                btnLogLocation.setText(getString(R.string.session_details_completed));
                btnAddOn.setVisibility(View.VISIBLE);
                btnExtend.setVisibility(View.VISIBLE);
                break;
            case 9:
                btnReschedule.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                btnComplete.setVisibility(View.VISIBLE);
                btnLogLocation.setVisibility(View.GONE);
                btnAddOn.setVisibility(View.VISIBLE);
                btnExtend.setVisibility(View.VISIBLE);
                break;
        }
    }

    /* API Integration */
    public void fetchSessionDetails(long sessionId) {
        // Set response listener
        Response.Listener<JSONObject> responseListener = (JSONObject response) -> {
            // The TypeToken keeps the generic Session type, so Gson builds an ApiResponse holding
            // a Session rather than a plain map.
            ApiResponse<Session> serverResponse =
                    ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<Session>>() {
                    }.getType());

            // A null error object is the only success test applied to the response.
            if (serverResponse.getError() == null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "SessionActivity", "makeRequestForSessionDetails", "API - Success - ");

                // The session is stored before populateViews, which reads it throughout.
                // invalidateOptionsMenu then reruns onPrepareOptionsMenu so the index and the
                // no-service item reflect it.
                session = serverResponse.getData();
                populateViews();
                invalidateOptionsMenu();

            } else {
                // Server returned an error
                SnackbarUtils.showSnackbar(activityContext, rlytParent, serverResponse.getError().getMessage());

                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "SessionActivity",
                        "makeRequestForSessionDetails", "API - Server returned Error - " + serverResponse.getError().toString());
            }

            // the content shows once there is a session to act on
            hideLoading(session != null);
        };
        // A transport failure hides both the progress bar and the content, even when an earlier
        // fetch had shown a session.
        Response.ErrorListener errorListener = (VolleyError error) -> {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "SessionActivity", "makeRequestForSessionDetails", "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(activityContext, error);
            hideLoading(false);
        };

        // Passing false hides the content while the fetch runs. Success shows it again, but an
        // error before any session arrived leaves it hidden.
        showLoading(false);

        // Prepare parameters
        JsonObject params = new JsonObject();
        // The request body is a JSON object holding only the numeric id.
        params.addProperty("id", sessionId);

        // Create request
        VolleyRequests.getInstance().sendJsonRequest(JsonObjectRequest.Method.POST,
                "https://backend.example/API/Get_sessions_details.php", params.toString(), responseListener, errorListener);
    }

    /**
     * Posts the appointment id, the status to move to and the device coordinates. Server error
     * codes 1 and 2 both lead to a dialog offering to dial a fixed number. On success the session
     * is fetched again, and the follow-up runs in populateViews.
     */
    private void makeRequestForLoggingLocationOfProfessional(Location location) {
        // Set response listener
        Response.Listener<JSONObject> responseListener = (JSONObject response) -> {
            ApiResponse<Session> serverResponse =
                    ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<Session>>() {
                    }.getType());

            if (serverResponse.getError() == null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "SessionActivity", "makeRequestForLoggingLocationOfProfessional", "API - Success - ");
                // Set before the refetch so that populateViews, called from the fetch response,
                // handles the new status.
                statusNavigationPending = true;
                fetchSessionDetails(sessionId);
            } else if (serverResponse.getError().getCode() == 1) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "SessionActivity",
                        "makeRequestForLoggingLocationOfProfessional", serverResponse.getError().toString());

                // Show alert dialog
                DialogUtils.showTwoButtonAlert(activityContext,
                        getString(R.string.session_status_alert_title),
                        serverResponse.getError().getMessage(),
                        getString(R.string.session_status_alert_btn), getString(R.string.dialog_cancel),
                        (DialogInterface dialog, int which) -> {
                            // Perform dial action
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // ACTION_DIAL opens the dialer with the number filled in; the user
                            // still places the call.
                            intent.setData(Uri.parse("tel:" + "5550100100"));
                            activityContext.startActivity(intent);
                        }, (DialogInterface dialog, int which) -> {

                        });
            } else if (serverResponse.getError().getCode() == 2) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "SessionActivity",
                        "makeRequestForLoggingLocationOfProfessional", serverResponse.getError().toString());

                // Get confirmation from user to call helpline

                // Show alert dialog
                DialogUtils.showTwoButtonAlert(activityContext,
                        getString(R.string.session_status_alert_title),
                        serverResponse.getError().getMessage(),
                        getString(R.string.session_status_alert_btn), getString(R.string.dialog_cancel),
                        (DialogInterface dialog, int which) -> {
                            // Perform dial action
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + "5550100100"));
                            activityContext.startActivity(intent);
                        }, (DialogInterface dialog, int which) -> {

                        });
            }

            // On success this runs after fetchSessionDetails has started the refetch. The progress
            // bar is therefore hidden and the content shown while that refetch is still in flight.
            hideLoading(true);
        };
        Response.ErrorListener errorListener = (VolleyError error) -> {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "SessionActivity", "makeRequestForLoggingLocationOfProfessional", "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(activityContext, error);
            hideLoading(true);
        };

        // Prepare parameters
        JsonObject params = new JsonObject();
        // The appointment id is sent here, not the session id the screen was opened with. The next
        // status depends on the current one: 7 asks for 8, 8 asks for 9, and any other status asks
        // for 7, so a session at status 3 is moved to 7.
        params.addProperty("id", session.getAppointmentId());
        // status
        if (session.getStatus() == 7) {
            params.addProperty("sessionStatus", 8);
        } else if (session.getStatus() == 8) {
            params.addProperty("sessionStatus", 9);
        } else {
            params.addProperty("sessionStatus", 7);
        }

        // create location object
        JsonObject locationParams = new JsonObject();
        // The coordinates are nested as a location object, giving a body like
        // {"id":…,"sessionStatus":8,"location":{"latitude":…,"longitude":…}}.
        locationParams.addProperty("latitude", location.getLatitude());
        locationParams.addProperty("longitude", location.getLongitude());

        // Add location object to main param
        params.add("location", locationParams);

        // Create request
        showLoading(true);
        // The showLoading(true) call just before keeps the content visible with the progress bar
        // shown over it.
        VolleyRequests.getInstance().sendJsonRequest(JsonObjectRequest.Method.POST,
                "https://backend.example/API/Log_location_professional.php", params.toString(), responseListener, errorListener);
    }

    /* Progress */
    private void showLoading(boolean forceLoading) {
        // The argument decides whether the content layout stays visible (true) or is removed
        // (false) while loading.
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        rlytParent.setVisibility(forceLoading ? View.VISIBLE : View.GONE);
    }

    private void hideLoading(boolean forceLoading) {
        // Follows the same rule as showLoading: true shows the content, and false leaves it
        // removed.
        loading = false;
        progressBar.setVisibility(View.GONE);
        rlytParent.setVisibility(forceLoading ? View.VISIBLE : View.GONE);
    }

    private long minutesUntilSession() {
        // Integer division truncates toward zero, so a start 90.5 minutes away gives 90. A start
        // that has already passed gives a negative value, which the 120-minute checks treat as
        // near.
        return (DateUtils.getMillis(session.getStartDateTime()) - DateUtils.getCurrentTimeMillis()) / 60000;
    }

    /* Location */
    private void checkLocationPermission() {
        // Only fine location is checked. Without it the permission request runs, and checkLocation
        // is reached later from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            checkLocation();
        }
    }

    private void checkLocation() {
        // With location services off, the user is offered the system location settings and nothing
        // is logged.
        if (LocationProviders.getInstance().isLocationEnabled(activityContext)) {
            // Uses a last known position, not a fresh fix, and the result can be null.
            Location userLocation = LocationProviders.getInstance().getBestLastLocation(activityContext);

            if (userLocation != null) {
                if (logLocationRequested) {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Debug, "SessionActivity", "checkLocation", "log location to server");

                    // A bare Location carrying only the session coordinates, built so that
                    // distanceTo can measure the gap in metres.
                    Location destLocation = new Location("");
                    destLocation.setLatitude(session.getLocation().getLatitude());
                    destLocation.setLongitude(session.getLocation().getLongitude());

                    float distanceFromDest = userLocation.distanceTo(destLocation);
                    // Statuses 7 and 8 require the device to be within the restriction distance
                    // from AppPrefs, compared with distanceTo's metres. With a limit of 200, a gap
                    // of 350 shows the distance dialog and posts nothing. Any other status posts
                    // without a distance check.
                    if (session.getStatus() == 7) {
                        //check for start proximity
                        if (distanceFromDest <= AppPrefs.getInstance().getRestrictionDistance(activityContext)) {
                            makeRequestForLoggingLocationOfProfessional(userLocation);
                        } else {
                            DialogUtils.showTwoButtonAlert(activityContext,
                                    getString(R.string.session_status_alert_title_location),
                                    getString(R.string.session_start_distance_error),
                                    getString(R.string.session_status_alert_btn), getString(R.string.dialog_cancel),
                                    (DialogInterface dialog, int which) -> {
                                        // Perform dial action
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse("tel:" + "5550100100"));
                                        activityContext.startActivity(intent);

                                    }, (DialogInterface dialog, int which) -> {

                                    });
                        }

                    } else if (session.getStatus() == 8) {
                        //check for completion proximity
                        if (distanceFromDest <= AppPrefs.getInstance().getRestrictionDistance(activityContext)) {
                            makeRequestForLoggingLocationOfProfessional(userLocation);
                        } else {
                            DialogUtils.showTwoButtonAlert(activityContext,
                                    getString(R.string.session_status_alert_title_location),
                                    getString(R.string.session_complete_distance_error),
                                    getString(R.string.session_status_alert_btn), getString(R.string.dialog_cancel),
                                    (DialogInterface dialog, int which) -> {
                                        // Perform dial action
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse("tel:" + "5550100100"));
                                        activityContext.startActivity(intent);

                                    }, (DialogInterface dialog, int which) -> {

                                    });
                        }
                    } else {

                        makeRequestForLoggingLocationOfProfessional(userLocation);
                    }
                } else {
                    // Reached when a location is available but the log-location button was not
                    // what started the check.
                    AppLogger.getInstance().log(AppLogger.LogLevel.Debug, "SessionActivity", "checkLocation", "check location without click on create");
                }
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Critical, "SessionActivity", "checkLocation", "unable to read location");
                // A null last location ends the flow with an alert, and nothing is posted.
                DialogUtils.showAlert(activityContext, getString(R.string.session_location_title),
                        getString(R.string.session_unable_to_access_location),
                        getString(R.string.general_ok), null);
            }
        } else {
            DialogUtils.showTwoButtonAlert(activityContext,
                    getString(R.string.session_location_enable_title),
                    getString(R.string.session_location_enable_service),
                    getString(R.string.general_settings), getString(R.string.general_cancel),
                    (DialogInterface dialog, int which) -> {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }, null);
        }
    }

    private void requestLocationPermission() {
        // Both branches make the same request for fine and coarse location with code 234; they
        // differ only in the log message.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AppLogger.getInstance().log(AppLogger.LogLevel.Info, "SessionActivity", "requestLocationPermission",
                    "requesting location permission with message for approval");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 234);
        } else {
            // Just ask the permission
            AppLogger.getInstance().log(AppLogger.LogLevel.Debug, "SessionActivity", "requestLocationPermission",
                    "requesting location permission");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 234);
        }
    }

    /* Overrides */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Called only after populateViews has started the map load, so the session is set by then.
        LatLng sessionLatLng = new LatLng(session.getLocation().getLatitude(), session.getLocation().getLongitude());
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // Zoom level 12 frames the area around the single session marker.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sessionLatLng, 12));
        googleMap.addMarker(new MarkerOptions()
                .position(sessionLatLng));
        // A tap anywhere on the map opens navigation to the session, as the map card does.
        googleMap.setOnMapClickListener((GoogleMap.OnMapClickListener) latLng -> {
            // Navigate user to Google maps for destination location
            Uri navigationIntentUri = Uri.parse("google.navigation:q=" + session.getLocation().getLatitude() + "," + session.getLocation().getLongitude());
            Intent intent = new Intent(Intent.ACTION_VIEW, navigationIntentUri);
            intent.setPackage("com.google.android.apps.maps");
            activityContext.startActivity(intent);
        });

    }

    @Override
    protected void onResume() {
        // Adds nothing on resume; the fetch happens in onStart.
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu's item visibility and the index text are set in onPrepareOptionsMenu, not here.
        getMenuInflater().inflate(R.menu.menu_session, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Also called before the first fetch finishes, so the session may still be null here. In
        // that case the index text is cleared.
        MenuItem noServiceReason = menu.findItem(R.id.no_service_reason);
        MenuItem sessionIndex = menu.findItem(R.id.session_index);
        if (session != null) {
            TextView txtSessionIndex = (TextView) sessionIndex.getActionView().findViewById(R.id.txtSessionIndex);
            // Shows the position in the series, e.g. "2/5" for session 2 of 5.
            txtSessionIndex.setText(session.getSessionIndex() + "/" + session.getTotalSessions());
            // The no-service item shows only for status 3 or 7 with 120 minutes or less until the
            // start, including after the start.
            if (session.getStatus() == 3 || session.getStatus() == 7) {
                if (minutesUntilSession() > 120) {
                    noServiceReason.setVisible(false);
                } else {
                    noServiceReason.setVisible(true);
                }
            } else {
                noServiceReason.setVisible(false);
            }
        } else {
            TextView txtSessionIndex = (TextView) sessionIndex.getActionView().findViewById(R.id.txtSessionIndex);
            txtSessionIndex.setText("");
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();

        } else if (item.getItemId() == R.id.no_service_reason) {

            // If an earlier session exists and its status is not 2, the user is asked to open that
            // one first instead of reporting no service.
            if (session.hasPreviousSession() && session.getPreviousSessionStatus() != 2) {
                DialogUtils.showTwoButtonAlert(activityContext,
                        getString(R.string.session_completion_pending_label),
                        getString(R.string.session_completion_pending_msg),
                        getString(R.string.dialog_yes_label), getString(R.string.dialog_no_label),
                        (DialogInterface dialog, int which) -> {
                            // Open the pending session
                            Intent intent = new Intent(activityContext, SessionActivity.class);
                            // Starts SessionActivity for the previous session id with a type of 1,
                            // then finishes this screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("id", session.getPreviousSessionId());
                            intent.putExtra("type", 1);
                            startActivity(intent);
                            finish();
                        }, (DialogInterface dialog, int which) -> {

                        });
            } else {

                // Open no service reason dialog
                NoServiceReasonDialog noServiceReasonDialog = new NoServiceReasonDialog(activityContext, session);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // 234 is the request code used by requestLocationPermission.
        switch (requestCode) {
            case 234:
                // Only the first result is checked, which is fine location because it comes first
                // in the request array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Info, "SessionActivity", "onPermissionResult", "location permission approved");
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        checkLocation();
                    }
                } else {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Warn, "SessionActivity", "onPermissionResult", "location permission denied");
                    // On denial, OK asks for the permission again and Cancel does nothing.
                    DialogUtils.showTwoButtonAlert(activityContext,
                            getString(R.string.session_location_permission_title),
                            getString(R.string.session_location_permission),
                            getString(R.string.general_ok), getString(R.string.general_cancel),
                            (DialogInterface dialog, int which) -> {
                                requestLocationPermission();
                            }, null);
                }
                break;
        }
    }

    /* Click events */
    @OnClick({R.id.cardProfile, R.id.cardSessionMap, R.id.btnSessionLogLocation, R.id.btnSessionReschedule, R.id.btnSessionCancel,
            R.id.btnSessionComplete, R.id.btnGallery, R.id.btnSessionAddOn, R.id.btnSessionExtend})
    public void onViewClicked(View view) {
        // One handler serves every id in the OnClick list. Every branch except cancel and
        // log-location reads the session directly, so those branches assume a fetch has succeeded.
        Intent intent;
        switch (view.getId()) {
            case R.id.btnSessionReschedule:
                if (session.isReschedulable()) {
                    RescheduleDialog rescheduleDialog = new RescheduleDialog(activityContext, session.getAppointmentId());
                    rescheduleDialog.show();
                } else {
                    ToastUtils.showCenteredShortToast(activityContext, getString(R.string.session_reschedule_error));
                }
                break;
            case R.id.btnGallery:
                intent = new Intent(activityContext, GalleryActivity.class);
                // The whole session goes in as an extra, so Session must be Parcelable or
                // Serializable.
                intent.putExtra("session", session);
                startActivity(intent);
                break;
            case R.id.btnSessionAddOn:
                intent = new Intent(activityContext, AddOnActivity.class);
                // Add-on and extend open the same activity, told apart by the type extra: 2 for
                // add-on and 1 for extend.
                intent.putExtra("type", 2);
                intent.putExtra("session", session);
                startActivity(intent);
                break;
            case R.id.btnSessionExtend:
                intent = new Intent(activityContext, AddOnActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("session", session);
                startActivity(intent);
                break;
            case R.id.btnSessionCancel:
                // Cancelling sends nothing to the server; confirming only opens the dialer with
                // the fixed number.
                DialogUtils.showTwoButtonAlert(activityContext,
                        getString(R.string.session_cancel_alert_title),
                        getString(R.string.session_cancel_alert_message),
                        getString(R.string.dialog_yes_label), getString(R.string.dialog_no_label),
                        (DialogInterface dialog, int which) -> {
                            // Perform dial action
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                            dialIntent.setData(Uri.parse("tel:" + "5550100100"));
                            activityContext.startActivity(dialIntent);
                        }, (DialogInterface dialog, int which) -> {

                        });
                break;
            // The job closer screen is used only for status 2 on the last session of the series;
            // otherwise the completion screen opens. Both receive the appointment id.
            case R.id.btnSessionComplete:
                // Open completion activity
                if (session.getStatus() == 2 && session.getTotalSessions() == session.getSessionIndex()) {
                    intent = new Intent(activityContext, SessionJobCloserActivity.class);
                    intent.putExtra("id", session.getAppointmentId());
                    startActivity(intent);
                } else {
                    //job completed
                    intent = new Intent(activityContext, CompletionActivity.class);
                    intent.putExtra("id", session.getAppointmentId());
                    startActivity(intent);
                }
                break;
            case R.id.btnSessionLogLocation:
                // The flag must be set before the permission check, because checkLocation, reached
                // now or after the permission callback, posts only when it is true.
                logLocationRequested = true;
                checkLocationPermission();
                break;
            case R.id.cardProfile:
                intent = new Intent(activityContext, PatientActivity.class);
                // The patient screen is opened by patient id, not by session id.
                intent.putExtra("id", session.getPatient().getId());
                startActivity(intent);
                break;
            case R.id.cardSessionMap:
                // Builds the same navigation intent as the map tap in onMapReady and the status 7
                // follow-up in populateViews.
                Uri navigationIntentUri = Uri.parse("google.navigation:q=" + session.getLocation().getLatitude() + "," + session.getLocation().getLongitude());
                intent = new Intent(Intent.ACTION_VIEW, navigationIntentUri);
                intent.setPackage("com.google.android.apps.maps");
                activityContext.startActivity(intent);
                break;
        }
    }
}
