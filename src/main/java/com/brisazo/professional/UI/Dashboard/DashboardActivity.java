/*
 * Runs the professional's main screen, a drawer-based dashboard. On every resume it fetches the
 * pending and upcoming session lists in parallel and the document verification status; the
 * restriction settings are fetched once, at creation. The two list loads share the
 * upcomingLoaded/pendingLoaded and noUpcomingSessions/noPendingSessions flags, so only the
 * callback that finishes second stops the refresh spinner and calls updateSessionVisibility. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, delivers ambulance
 * requests. showCurrentSession puts each request on a card whose accept and reject buttons post a
 * status back to the server. Location permission is requested at creation and requested again
 * through a dialog after a denial.
 */
package com.brisazo.professional.UI.Dashboard;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.NetworkRoundedImageView;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.AboutUs.AboutUsActivity;
import com.brisazo.professional.UI.Ambulance.AmbulanceDetailActivity;
import com.brisazo.professional.UI.Calendar.CalendarActivity;
import com.brisazo.professional.UI.General.DialogUtils;
import com.brisazo.professional.UI.General.FeedbackDialog;
import com.brisazo.professional.UI.General.SessionsAdapter;
import com.brisazo.professional.UI.Leaves.LeavesActivity;
import com.brisazo.professional.UI.Location.LocationActivity;
import com.brisazo.professional.UI.Notification.NotificationListActivity;
import com.brisazo.professional.UI.Payment.PaymentActivity;
import com.brisazo.professional.UI.Profile.EditProfile.EditProfileActivity;
import com.brisazo.professional.UI.Profile.ProfileActivity;
import com.brisazo.professional.UI.SettingsActivity;
import com.brisazo.professional.Utils.NetworkUtils;
import com.brisazo.professional.Utils.ToastUtils;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import java.util.ArrayList;

import org.json.JSONObject;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.logging.AppLogger;
import android.support.v4.app.ActivityCompat;
import brisazo.maps.MapsHelper;
import brisazo.model.ApiResponse;
import brisazo.model.Appointment;
import brisazo.model.GeoPoint;
import brisazo.model.ListResponse;
import brisazo.model.PatientData;
import brisazo.model.PatientDetails;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.storage.AppPrefs;
import brisazo.storage.ProfileStore;

public class DashboardActivity extends AppCompatActivity {

    @BindView (R.id.llytDashboardPendingDetails) LinearLayout llytPendingDetails;
    @BindView (R.id.lytDashboardPendingBankDetails) LinearLayout lytPendingBankDetails;
    @BindView (R.id.DrawerLayout) DrawerLayout drawerLayout;
    @BindView (R.id.NavigationView) NavigationView navigationView;
    @BindView (R.id.Toolbar) Toolbar toolbar;
    @BindView (R.id.txtDashboardSessionsPending) TextView txtPendingSessions;
    @BindView (R.id.txtDashboardScheduleDaily) TextView txtScheduleDaily;
    @BindView (R.id.txtDashboardScheduleWeekly) TextView txtScheduleWeekly;
    @BindView (R.id.txtDashboardScheduleMonthly) TextView txtScheduleMonthly;
    @BindView (R.id.txtDashboardScheduleYearly) TextView txtScheduleYearly;
    @BindView (R.id.recyclerDashboardSessionsUpcoming) RecyclerViewExtended recyclerSessionsUpcoming;
    @BindView (R.id.recyclerDashboardSessionsPending) RecyclerViewExtended recyclerSessionsPending;
    @BindView (R.id.ScrollViewDashboard) ScrollView scrollView;
    @BindView (R.id.refreshDashboard) SwipeRefreshLayout refreshLayout;
    @BindView (R.id.rLytDashboardAmbulanceSession) RelativeLayout rlytAmbulanceSessions;
    @BindView (R.id.rlytDashboardSessionsPending) RelativeLayout rlytPendingSessions;
    @BindView (R.id.rlytDashboardSessionsUpcoming) RelativeLayout rlytUpcomingSessions;
    @BindView (R.id.recyclerDashboardAmbulanceSession) RecyclerViewExtended recyclerAmbulanceSession;
    @BindView (R.id.btnDashboardRequestAccept) Button btnSessionAccept;
    @BindView (R.id.btnDashboardAmbulanceArrived) Button btnArrived;
    @BindView (R.id.btnDashboardRequestReject) Button btnSessionReject;
    @BindView (R.id.txtDashboardAmbulanceSessions) TextView txtExtensionSessions;
    @BindView (R.id.txtDashboardAmbulancePatientName) TextView txtSessionPatientName;
    @BindView (R.id.txtDashboardAmbulancePatientAddress) TextView txtSessionAddress;
    @BindView (R.id.txtDashboardCurrentSession) TextView txtCurrentSession;
    @BindView (R.id.imgDashboardAmbulanceMap) NetworkImageView imgMap;
    @BindView (R.id.cardDashboardCurrentSession) CardView cardSessionCurrent;
    @BindView (R.id.txtDashboardAmbulanceNoOfPatients) TextView txtNoOfPatient;
    @BindView (R.id.txtDashboardAmbulancePatientMobile) TextView txtPatientMobile;
    @BindView (R.id.RElytDashboardListOfAppointments)LinearLayout REFlytDetails;
    @BindView (R.id.rLytDashboardGoogleMap) RelativeLayout rLytGoogleMap;

    @BindView (R.id.REFTxtDashboarAmbulance_Sessions)TextView REFtxtAmbulanceSessions;

    /**
     * Kept in a field because unregisterReceiver in onDestroy must receive the same instance that
     * onCreate registered; a different instance would make that call throw.
     */
    BroadcastReceiver sessionReceiver= new SessionReceiver();

    //value of Context.RECEIVER_NOT_EXPORTED (API 33)
    private static final int RECEIVER_NOT_EXPORTED = 0x4;

    /**
     * Set to this in onCreate right after binding; intents, toasts, preferences and the request
     * callbacks all use it, so it is null before onCreate runs.
     */
    private Context activityContext;
    /** The patient the ambulance card shows, and the session of that trip once it is accepted (0 before). */
    private PatientData ambulancePatient;
    /**
     * Read by the details-row click in onCreate, which passes it as the "id" extra; before an
     * accept reply arrives that value is 0.
     */
    private long ambulanceSessionId;
    /**
     * Completion flags for the two list requests: each load clears its own flag before sending and
     * sets it in both its success and error callbacks, so whichever finishes last sees the other
     * already true.
     */
    private boolean upcomingLoaded;
    private boolean pendingLoaded;
    /**
     * Set to true only when a successful reply carries an empty list; onResume and pull-to-refresh
     * reset them to false, so a failed or server-error load leaves its section counted as
     * non-empty.
     */
    private boolean noUpcomingSessions,noPendingSessions;
    /**
     * Visible only while checkDocumentVerificationStatus is in flight; both of its callbacks hide
     * it again.
     */
    @BindView(R.id.progressDashboard) ProgressBar progressDashboard;

    //region private methods


    private View.OnClickListener createScheduleClickListener(final int scheduleType){
        // Each listener captures its own scheduleType, so one factory serves all four schedule
        // labels; CalendarActivity receives the value under the "scheduleType" extra.
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityContext, CalendarActivity.class);
                intent.putExtra("scheduleType", scheduleType);
                startActivity(intent);
            }
        };
    }

    /**
     * Posts an accept (status 1) or reject (status 2) for an ambulance request along with the
     * profile id from ProfileStore; only a status-1 reply changes the card.
     */
    private void makeRequestForAmbulanceStatus(final long requestId, final int status){
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The data is kept as a raw Gson JsonObject because the accept reply is read field
                // by field below rather than mapped to a model.
                ApiResponse<JsonObject> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<JsonObject>>() { }.getType());
                if(apiResponse.getError() == null){
                    // On accept the reply's sessionId becomes the trip id and is copied into
                    // ambulanceSessionId; the patient fields are read from the nested
                    // patientDetails object.
                    if(status == 1){
                        PatientData targetData = new PatientData();
                        PatientDetails patientDetails = new PatientDetails();

                        // A reply missing sessionId or any of the patientDetails fields makes
                        // these chained getters throw, so the toast and the arrived button below
                        // are never reached.
                        targetData.setPatientId(apiResponse.getData().get("sessionId").getAsLong());

                        patientDetails.setName(apiResponse.getData().get("patientDetails").getAsJsonObject().get("name").getAsString());
                        patientDetails.setAddress(apiResponse.getData().get("patientDetails").getAsJsonObject().get("address").getAsString());
                        patientDetails.setMobileNumber(apiResponse.getData().get("patientDetails").getAsJsonObject().get("mobileNumber").getAsString());

                        GeoPoint location = new GeoPoint();
                        location.setLatitude(apiResponse.getData().get("patientDetails").getAsJsonObject().get("location").getAsJsonObject().get("latitude").getAsDouble());
                        // The longitude is read from the key "lognitude" as spelled here, which
                        // must match the server's reply or this getter throws.
                        location.setLongitude(apiResponse.getData().get("patientDetails").getAsJsonObject().get("location").getAsJsonObject().get("lognitude").getAsDouble());

                        patientDetails.setLocation(location);
                        targetData.setPatientDetails(patientDetails);
                        ambulanceSessionId = targetData.getPatientId();

                        ToastUtils.showShortToast(activityContext, "Request accepted successfully");

                        // The arrived button appears only after a successful accept;
                        // showCurrentSession hides it again for every new request.
                        btnArrived.setVisibility(View.VISIBLE);
                    }

                    // A reject shows only a toast; the card stays visible until the next broadcast
                    // replaces it or hides it.
                    if(status == 2){
                        ToastUtils.showShortToast(activityContext, "Request rejected successfully");
                    }
                } else {
                    // A server-side error is only logged, with no toast, so the card looks
                    // unchanged and accept or reject can be pressed again.
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DashboardActivity",
                            "makeRequestForAmbulanceStatus",
                            "API - Server returned Error - " + apiResponse.getError().toString());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DashboardActivity",
                        "makeRequestForAmbulanceStatus",
                        "API Error");

                // On a network failure the error is handed to VolleyErrorHandler with the context;
                // no card view changes, so both buttons stay usable for another try.
                VolleyErrorHandler.getVolleyErrorMessage(activityContext, error);
            }
        };

        // The body is built as a Gson JsonObject and sent as its string form: id is the logged-in
        // profile id and requestId is the id the card was shown with.
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("id", ProfileStore.getInstance().getId(activityContext));
        requestBody.addProperty("requestId", requestId);
        requestBody.addProperty("status", status);

        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://backend.example/API/sendAmbulanceStatus.php"
                , requestBody.toString(), responseListener, errorListener);
    }
    /**
     * Assumes the broadcast PatientData has patientDetails with a location; a patient without them
     * throws here before the card is filled. It runs from SessionReceiver on the main thread, so
     * touching views is allowed.
     */
    @SuppressWarnings({"deprecation"})
    private void showCurrentSession(PatientData patient){
        ambulancePatient = patient;
        ambulanceSessionId = 0;
        cardSessionCurrent.setVisibility(View.VISIBLE);
        txtSessionPatientName.setText(patient.getPatientDetails().getName());
        // The count is turned into a String first, because setText with a bare int would be read
        // as a string resource id.
        txtNoOfPatient.setText(String.valueOf(patient.getPatientDetails().getPatientCount()));
        txtPatientMobile.setText(patient.getPatientDetails().getMobileNumber());
        txtSessionAddress.setText(patient.getPatientDetails().getAddress());
        // The static map URL is built from the patient's coordinates; the NetworkImageView shows
        // app_icon while loading and app_icon_error if the load fails.
        String urlForImage = MapsHelper.getStaticMapUrl(activityContext, patient.getPatientDetails().getLocation().getLatitude(),
                patient.getPatientDetails().getLocation().getLongitude());
        imgMap.setDefaultImageResId(R.drawable.app_icon);
        imgMap.setErrorImageResId(R.drawable.app_icon_error);
        imgMap.setImageUrl(urlForImage, VolleyRequests.getInstance().getImageLoader());

        // Hidden for every new request, so the arrived step is offered only after this request has
        // been accepted.
        btnArrived.setVisibility(View.GONE);

        // The lambdas capture this patient, and the listeners are replaced on every broadcast, so
        // the buttons always act on the latest request only.
        btnSessionAccept.setOnClickListener(v -> makeRequestForAmbulanceStatus(patient.getPatientId(), 1));

        btnSessionReject.setOnClickListener(v -> makeRequestForAmbulanceStatus(patient.getPatientId(), 2));

       btnArrived.setOnClickListener(v -> {

       });
    }
    /**
     * Fetches the first page of upcoming sessions and binds them through SessionsAdapter with 3 as
     * its last argument (the pending list uses 1). Together with loadPendingSessions it forms a
     * pair in which the second finisher ends the refresh.
     */
    private void loadUpcomingSessions() {
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @SuppressWarnings("Convert2MethodRef")
            @Override
            public void onResponse(JSONObject response) {

                ApiResponse<ListResponse<Appointment>> apiResponse = ApplicationController.gson.fromJson(response.toString(),new TypeToken<ApiResponse<ListResponse<Appointment>>>() { }.getType());
                if(apiResponse.getError() == null){
                    ArrayList<Appointment> sessions = apiResponse.getData().getSessions();
                    // An empty list still gets a new adapter, which clears the rows from the
                    // previous load; the flag only records the emptiness for
                    // updateSessionVisibility.
                    if(sessions.size() < 1){
                        noUpcomingSessions = true;
                    }
                    SessionsAdapter adapter = new SessionsAdapter(activityContext, recyclerSessionsUpcoming,sessions, 3);
                    recyclerSessionsUpcoming.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DashboardActivity",
                            "makeRequestForUpcomingSessions",
                            "API - Server returned Error - " + apiResponse.getError().toString());
                }
                // Set after either outcome, so a server error cannot leave the spinner running;
                // the visibility update waits until the pending load has also reported.
                upcomingLoaded = true;
                if(pendingLoaded){
                    refreshLayout.setRefreshing(false);
                    updateSessionVisibility();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DashboardActivity", "makeRequestForUpcomingSessions",
                        "API Error");
                VolleyErrorHandler.getVolleyErrorMessage(activityContext, error);
                // The failure path must set the same flag, or the pending callback would never see
                // both loads as done and the spinner would keep turning.
                upcomingLoaded = true;
                if(pendingLoaded){
                    refreshLayout.setRefreshing(false);
                    updateSessionVisibility();
                }
            }
        };
        // Cleared before sending, so that a result from an earlier round does not count; onResume
        // and refresh call both loads back to back.
        upcomingLoaded = false;

        JsonObject requestBody = new JsonObject();
        // Only page 1 with a page size of 100 is requested, so at most 100 upcoming sessions are
        // ever listed.
        requestBody.addProperty("pageIndex", 1);
        requestBody.addProperty("pageSize", 100);
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://backend.example/API/Upcoming_session.php", requestBody.toString(),
                responseListener, errorListener);
    }

    /**
     * Mirrors loadUpcomingSessions for the pending list, with 1 as the adapter's last argument,
     * and checks upcomingLoaded where that method checks pendingLoaded.
     */
    private void loadPendingSessions() {
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @SuppressWarnings("Convert2MethodRef")
            @Override
            public void onResponse(JSONObject response) {
                ApiResponse<ListResponse<Appointment>> apiResponse = ApplicationController.gson.fromJson(response.toString(),new TypeToken<ApiResponse<ListResponse<Appointment>>>() { }.getType());
                if(apiResponse.getError() == null){
                    ArrayList<Appointment> sessions = apiResponse.getData().getSessions();

                    if(sessions.size() < 1){
                        noPendingSessions = true;
                    }

                    SessionsAdapter adapter = new SessionsAdapter(activityContext, recyclerSessionsPending, sessions, 1);
                    recyclerSessionsPending.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DashboardActivity",
                            "makeRequestForPendingSessions",
                            "API - Server returned Error - " + apiResponse.getError().toString());
                }
                // Example: if pending returns first, upcomingLoaded is still false and nothing
                // more happens; when upcoming returns, it sees pendingLoaded true, stops the
                // spinner and updates visibility once.
                pendingLoaded = true;
                if(upcomingLoaded){
                    refreshLayout.setRefreshing(false);
                    updateSessionVisibility();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DashboardActivity", "makeRequestForPendingSessions",
                        "API Error");
                VolleyErrorHandler.getVolleyErrorMessage(activityContext, error);
                pendingLoaded = true;
                if(upcomingLoaded){
                    refreshLayout.setRefreshing(false);
                    updateSessionVisibility();
                }
            }
        };
        // Cleared before the request goes out, for the same reason as in loadUpcomingSessions.
        pendingLoaded = false;

        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("pageIndex", 1);
        requestBody.addProperty("pageSize", 100);
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://backend.example/API/Pending_sessions.php", requestBody.toString(),
                responseListener, errorListener);
    }

    //shows the session sections depending on which of the two lists came back empty
    private void updateSessionVisibility(){
        // Callers hide all three section views first, so this method only turns views on. Both
        // lists empty: the pending section shows but its header text stays hidden. Neither empty:
        // everything shows. Only pending empty: only the upcoming section shows. Only upcoming
        // empty: the pending section and its header show.
        if(noUpcomingSessions && noPendingSessions){
            rlytPendingSessions.setVisibility(View.VISIBLE);
            txtPendingSessions.setVisibility(View.GONE);
        } else if(!noUpcomingSessions && !noPendingSessions){
            txtPendingSessions.setVisibility(View.VISIBLE);
            rlytPendingSessions.setVisibility(View.VISIBLE);
            rlytUpcomingSessions.setVisibility(View.VISIBLE);
        } else {
            if(noPendingSessions){
                rlytUpcomingSessions.setVisibility(View.VISIBLE);
            } else {
                rlytPendingSessions.setVisibility(View.VISIBLE);
                txtPendingSessions.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Gives the daily, weekly, monthly and yearly labels the values 1, 2, 3 and 4 that
     * CalendarActivity reads from the scheduleType extra.
     */
    private void setScheduleClickListeners(){
        txtScheduleDaily.setOnClickListener(createScheduleClickListener(1));

        txtScheduleWeekly.setOnClickListener(createScheduleClickListener(2));

        txtScheduleMonthly.setOnClickListener(createScheduleClickListener(3));

        txtScheduleYearly.setOnClickListener(createScheduleClickListener(4));
    }

    /**
     * Called from onCreate after the toolbar is set as the action bar. It fills the header, wires
     * the menu items and links the drawer to the toolbar's navigation icon.
     */
    private void setupNavigationDrawer() {
        populateDrawerHeader();

        navigationView.setNavigationItemSelectedListener(menuItem -> {
            // The drawer closes for every item, including unknown ones, before any new screen or
            // dialog opens.
            drawerLayout.closeDrawers();
            // Returning true tells NavigationView the item was handled and should be shown as
            // selected; ids not listed fall to default and return false.
            boolean handled = false;
            switch (menuItem.getItemId()) {
                case R.id.drawerHistory:
                    handled = true;
                    break;

                case R.id.drawerPayment:
                    startActivity(new Intent(activityContext, PaymentActivity.class));
                    handled = true;
                    break;

                case R.id.drawerNotifications:
                    startActivity(new Intent(activityContext, NotificationListActivity.class));
                    handled = true;
                    break;

                case R.id.drawerLeaves:
                    startActivity(new Intent(activityContext, LeavesActivity.class));
                    handled = true;
                    break;

                case R.id.drawerLocations:
                    startActivity(new Intent(activityContext, LocationActivity.class));
                    handled = true;
                    break;

                case R.id.drawerSettings:
                    startActivity(new Intent(activityContext, SettingsActivity.class));
                    handled = true;
                    break;

                case R.id.drawerAbout:
                    startActivity(new Intent(activityContext, AboutUsActivity.class));
                    handled = true;
                    break;

                case R.id.drawerFeedback:
                    new FeedbackDialog(activityContext);
                    handled = true;
                    break;

                case R.id.drawerProfile:
                    startActivity(new Intent(activityContext, ProfileActivity.class));
                    handled = true;
                    break;

                case R.id.drawerRate:
                    showRateDialog();
                    handled = true;
                    break;

                case R.id.drawerShare:
                    // Shares the app link as plain text through the system chooser;
                    // resolveActivity checks first that some app can handle it, and if none can, a
                    // toast is shown instead of letting startActivity throw.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.dashboard_activity_app_link));
                    if(intent.resolveActivity(activityContext.getPackageManager()) != null) {
                        startActivity(Intent.createChooser(intent, getString(R.string.dashboard_activity_share)));
                    } else {
                        ToastUtils.showCenteredShortToast(activityContext, getString(R.string.dashboard_share_handle));
                    }
                    handled = true;
                    break;

                default:
                    break;
            }

            return handled;
        });

        // The overrides only call super; syncState after addDrawerListener sets the toolbar icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close){
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    /**
     * Copies the cached profile from ProfileStore into header view 0; it runs at creation and
     * again on every onResume, so profile changes appear when the user returns.
     */
    private void populateDrawerHeader(){
        ProfileStore profileStore = ProfileStore.getInstance();
        View header = navigationView.getHeaderView(0);

        //bind with views within this view
        NetworkRoundedImageView profileImage = header.findViewById(R.id.imgDrawerProfile);
        profileImage.setDefaultImageResId(R.drawable.profile_default);
        profileImage.setErrorImageResId(R.drawable.app_icon_error);
        profileImage.setImageUrl(profileStore.getProfilePictureUrl(activityContext),
                VolleyRequests.getInstance().getImageLoader());

        TextView name = header.findViewById(R.id.txtDrawerName);
        name.setText(profileStore.getFullName(activityContext));

        RatingBar ratingBar = header.findViewById(R.id.ratingDrawer);
        ratingBar.setRating(profileStore.getRatings(activityContext));

        TextView numberOfReviews = header.findViewById(R.id.txtDrawerNumberOfReviews);
        // Zero reviews hides the count entirely; otherwise it is shown in brackets, for example 12
        // becomes "(12)".
        if(profileStore.getNumberOfReviews(activityContext) != 0) {
            numberOfReviews.setText("("+profileStore.getNumberOfReviews(activityContext)+")");
            numberOfReviews.setVisibility(View.VISIBLE);
        }else
        {
            numberOfReviews.setVisibility(View.GONE);
        }
    }

    /**
     * A second LinearLayoutManager is created because a layout manager can be attached to only one
     * RecyclerView at a time.
     */
    private void setupSessionRecyclers(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(activityContext);
        recyclerSessionsUpcoming.setLayoutManager(layoutManager);
        recyclerSessionsUpcoming.setupDefaultHandlers();

         layoutManager = new LinearLayoutManager(activityContext);
        recyclerSessionsPending.setLayoutManager(layoutManager);
        recyclerSessionsPending.setupDefaultHandlers();
    }

    /**
     * Shows a dialog without a title: OK opens the store listing and then dismisses, while the
     * remind button only dismisses. A touch outside does not cancel it, but Back still can.
     */
    private void showRateDialog(){
        final Dialog rateDialog = new Dialog(activityContext);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.rate_dialog);

        Button okButton = rateDialog.findViewById(R.id.btnThanksDialogRate);
        okButton.setOnClickListener(v -> {
            openPlayStoreForRating();
            rateDialog.dismiss();
        });

        Button remindButton = rateDialog.findViewById(R.id.btnThanksDialogRemind);
        remindButton.setOnClickListener(v -> rateDialog.dismiss());

        rateDialog.show();
        rateDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Uses the market scheme so a store app can open the listing; if no app handles it, a toast is
     * shown instead of letting startActivity throw.
     */
    private void openPlayStoreForRating(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.brisazo.professional"));
        if(intent.resolveActivity(activityContext.getPackageManager()) != null){
            startActivity(intent);
        } else {
            ToastUtils.showCenteredShortToast(activityContext, getString(R.string.rate_handle_no_application));
        }
    }

    /**
     * Both branches request fine and coarse location with request code 230, which
     * onRequestPermissionsResult matches; they differ only in log level and message.
     */
    private void requestLocationPermission() {
        //permission has been denied in the past by the user
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            AppLogger.getInstance().log(AppLogger.LogLevel.Info, "DashboardActivity", "requestLocationPermission",
                    "requesting location permission with message for approval");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    230);
        } else {
            AppLogger.getInstance().log(AppLogger.LogLevel.Debug, "DashboardActivity", "requestLocationPermission",
                    "requesting location permission");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    230);
        }
    }
    /**
     * Fetches the document, location and bank-details status, saves them in AppPrefs, then sets
     * the banners from the saved values. The refresh listener in onCreate repeats the same banner
     * rule from AppPrefs, so the two places must stay in step.
     */
    public void checkDocumentVerificationStatus() {
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ApiResponse<JsonObject> apiResponse =
                        ApplicationController.gson.fromJson(response.toString(),new TypeToken<ApiResponse<JsonObject>>() { }.getType());
                if (apiResponse.getError() == null) {

                    // If any of these three keys is missing, the getter throws before anything is
                    // saved, and the spinner is not hidden.
                    int documentVerificationStatus = apiResponse.getData().get("documentVerificationStatus").getAsInt();
                    boolean locationStatus = apiResponse.getData().get("locationSubmitted").getAsBoolean();
                    boolean bankFinanceStatus = apiResponse.getData().get("bankDetailsStatus").getAsBoolean();

                    AppPrefs appPrefs=AppPrefs.getInstance();
                    appPrefs.setDocumentVerificationStatus(activityContext, documentVerificationStatus);
                    appPrefs.setLocationSubmitted(activityContext, locationStatus);
                    appPrefs.setBankDetailsSubmitted(activityContext, bankFinanceStatus);


                    // The pending-details banner hides only when location is submitted, the
                    // document status is 1 and the profile is complete; only then can the bank
                    // banner show, and only if bank details are missing. Example: true, 1,
                    // complete, bank false gives pending hidden and bank shown.
                    if ((AppPrefs.getInstance().isLocationSubmitted(activityContext) && AppPrefs.getInstance().getDocumentVerificationStatus(activityContext) == 1) && ProfileStore.getInstance().isProfileComplete(activityContext)) {
                        llytPendingDetails.setVisibility(View.GONE);

                        if(!AppPrefs.getInstance().isBankDetailsSubmitted(activityContext))
                        {
                            lytPendingBankDetails.setVisibility(View.VISIBLE);
                        }else {
                            lytPendingBankDetails.setVisibility(View.GONE);
                        }
                    }else {

                        llytPendingDetails.setVisibility(View.VISIBLE);
                        lytPendingBankDetails.setVisibility(View.GONE);
                    }

                } else {

                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DashboardActivity",
                            "makeRequestForStatusOfDocumentVerification",
                            "API - Server returned Error - " + apiResponse.getError().toString());
                }

                // Hidden for both success and server-error replies, because both arrive through
                // this listener.
                progressDashboard.setVisibility(View.GONE);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyErrorHandler.getErrorCode(error);
                // The error can be null here, so its message is read only inside this check.
                if (error != null) {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DashboardActivity",
                            "makeRequestForStatusOfDocumentVerification",
                            "error Response" + error.getMessage(), null);
                } else {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DashboardActivity",
                            "makeRequestForStatusOfDocumentVerification",
                            "error Response - unknown", null);
                }
                VolleyErrorHandler.getVolleyErrorMessage(activityContext, error);
                progressDashboard.setVisibility(View.GONE);

            }
        };

        // Shown before sending, and both callbacks hide it; the request is sent with a null body.
        progressDashboard.setVisibility(View.VISIBLE);
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST,
                "https://backend.example/API/Document_verification_status.php", null, responseListener, errorListener);
    }

    /**
     * Runs once per activity creation. It saves the server's distance and duration limits in
     * AppPrefs without changing any view on this screen, and it has no spinner.
     */
    public void getRestrictionDetails() {
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ApiResponse<JsonObject> apiResponse =
                        ApplicationController.gson.fromJson(response.toString(),new TypeToken<ApiResponse<JsonObject>>() { }.getType());
                if (apiResponse.getError() == null) {

                    // A reply without distance or duration throws here, and nothing is saved.
                    int distance = apiResponse.getData().get("distance").getAsInt();
                    int duration = apiResponse.getData().get("duration").getAsInt();


                    AppPrefs appPrefs=AppPrefs.getInstance();
                    appPrefs.setRestrictionDistance(activityContext, distance);
                    appPrefs.setRestrictionDuration(activityContext, duration);

                } else {

                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DashboardActivity",
                            "getRestrictionDetails",
                            "API - Server returned Error - " + apiResponse.getError().toString());

                }


            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyErrorHandler.getErrorCode(error);

                if (error != null) {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DashboardActivity",
                            "getRestrictionDetails",
                            "error Response" + error.getMessage(), null);
                } else {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DashboardActivity",
                            "getRestrictionDetails",
                            "error Response - unknown", null);
                }
                VolleyErrorHandler.getVolleyErrorMessage(activityContext, error);
            }
        };

        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST,
                "https://backend.example/API/Get_restrication_details.php", null, responseListener, errorListener);
    }



    //endregion

    @OnClick ({R.id.llytDashboardPendingDetails,R.id.lytDashboardPendingBankDetails})
    public void onViewClicked(View view) {
        // ButterKnife routes clicks on both banners here: the pending-details banner opens the
        // profile and the bank banner opens payments.
        switch (view.getId()) {
            case R.id.llytDashboardPendingDetails:
                Intent intent = new Intent(activityContext, ProfileActivity.class);
                startActivity(intent);
                break;
            case R.id.lytDashboardPendingBankDetails:
                Intent intent1 = new Intent(activityContext, PaymentActivity.class);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Receives broadcasts whose action matches the filter registered in onCreate. A missing
     * "ambulanceObject" extra hides the current-session card; otherwise the card shows that
     * patient.
     */
    private class SessionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // getSerializableExtra returns null when the extra is absent, and the cast throws if
            // the extra holds another type.
            PatientData targetPatient = (PatientData) intent.getSerializableExtra("ambulanceObject");
            if (targetPatient != null) {
                showCurrentSession(targetPatient);
            } else {
                cardSessionCurrent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a press made while the drawer is closed leaves
        // the screen.
        if(drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    //region Activity Lifecycle

    @SuppressWarnings({"deprecation", "ConstantConditions"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_activity);

        // Binding must happen before any line below touches a view field.
        ButterKnife.bind(this);
        activityContext = this;

        // With nested scrolling off, the lists move with the outer ScrollView instead of scrolling
        // on their own inside it.
        recyclerSessionsPending.setNestedScrollingEnabled(false);
        recyclerSessionsUpcoming.setNestedScrollingEnabled(false);

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null right after setSupportActionBar, which the
        // ConstantConditions suppression relies on.
        getSupportActionBar().setElevation(0.0F);

        setupNavigationDrawer();
        setupSessionRecyclers();

        setScheduleClickListeners();

        // Restriction details load once here, while the session lists and the verification status
        // load in onResume, which always follows onCreate.
        getRestrictionDetails();

        // Both completion flags start false, ahead of the loads that onResume starts.
        upcomingLoaded = false;
        pendingLoaded = false;

        //hide the ambulance sessions
        rlytAmbulanceSessions.setVisibility(View.GONE);
        // The two session lists are always visible; their sections are shown or hidden through the
        // enclosing layouts instead.
        recyclerSessionsPending.setVisibility(View.VISIBLE);
        recyclerSessionsUpcoming.setVisibility(View.VISIBLE);

         //Setup swipe refresh layout
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(activityContext, R.color.colorAccent),
        ContextCompat.getColor(activityContext, R.color.colorPrimary));
        // Pull-to-refresh resets the emptiness flags and hides the sections before reloading, so
        // updateSessionVisibility starts from hidden views. The banners are redrawn from the
        // values that the last verification check saved, without a new status request.
        refreshLayout.setOnRefreshListener(() -> {
                noUpcomingSessions = false;
                noPendingSessions = false;
                txtPendingSessions.setVisibility(View.GONE);
                rlytPendingSessions.setVisibility(View.GONE);
                rlytUpcomingSessions.setVisibility(View.GONE);

                loadPendingSessions();
                loadUpcomingSessions();

                // Same banner rule as in checkDocumentVerificationStatus, applied to the values
                // already saved in AppPrefs.
                if ((AppPrefs.getInstance().isLocationSubmitted(activityContext) && AppPrefs.getInstance().getDocumentVerificationStatus(activityContext) == 1) && ProfileStore.getInstance().isProfileComplete(activityContext)) {
                    llytPendingDetails.setVisibility(View.GONE);

                    if(!AppPrefs.getInstance().isBankDetailsSubmitted(activityContext))
                    {
                        lytPendingBankDetails.setVisibility(View.VISIBLE);
                    }else {
                        lytPendingBankDetails.setVisibility(View.GONE);
                    }
                }else {

                    llytPendingDetails.setVisibility(View.VISIBLE);
                    lytPendingBankDetails.setVisibility(View.GONE);
                }
            });

        // Starts turn-by-turn navigation to the card's patient through the google.navigation
        // scheme, aimed at the Maps app package; the coordinates come from ambulancePatient, which
        // showCurrentSession sets.
        rLytGoogleMap.setOnClickListener(view -> {
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + ambulancePatient.getPatientDetails().getLocation().getLatitude()
                    + "," + ambulancePatient.getPatientDetails().getLocation().getLongitude());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            activityContext.startActivity(mapIntent);
        });

        // Opens the ambulance details with the accepted session id and type 1; before an accept
        // the id passed is 0.
        REFlytDetails.setOnClickListener(view -> {
            Intent ambulanceIntent =new Intent(activityContext, AmbulanceDetailActivity.class);
            ambulanceIntent.putExtra("id",ambulanceSessionId);
            ambulanceIntent.putExtra("type",1);
            activityContext.startActivity(ambulanceIntent);

        });

        //Register receiver to listen for ambulance sessions
        IntentFilter sessionFilter = new IntentFilter("com.brisazo.professional");
        // From API 33 (TIRAMISU) the flag overload with the local RECEIVER_NOT_EXPORTED value
        // keeps the receiver from taking broadcasts from other apps; older versions use the
        // permission overload instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activityContext.registerReceiver(sessionReceiver, sessionFilter, RECEIVER_NOT_EXPORTED);
        } else {
            // only senders holding the app's own signature permission reach it
            activityContext.registerReceiver(sessionReceiver, sessionFilter, getPackageName() + ".permission.SESSION_BROADCAST", null);
        }

        // sessions and ambulance requests are worked on site, so the location is asked for here
        if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            requestLocationPermission();
    }

    /**
     * Pairs with the registration in onCreate, so the receiver stays live even while the activity
     * is stopped, until it is destroyed.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        activityContext.unregisterReceiver(sessionReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only code 230 from requestLocationPermission is handled. A denial shows a dialog whose
        // OK requests the permission again, so each denial can lead to another prompt; Cancel
        // passes a null listener and only closes the dialog.
        switch (requestCode) {
            case 230: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    AppLogger.getInstance().log(AppLogger.LogLevel.Info, "DashboardActivity",
                            "onPermissionResult", "location permission approved");
                } else {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Warn, "DashboardActivity",
                            "onPermissionResult", "location permission denied");

                    DialogUtils.showTwoButtonAlert(activityContext, getString(R.string.session_location_permission_title),
                            getString(R.string.session_location_permission),
                            getString(R.string.general_ok), getString(R.string.general_cancel),
                            (dialog, which) -> requestLocationPermission(),
                            null);
                }
            }
        }
    }

    /**
     * Each return to the screen retries a pending profile sync, refreshes the drawer header, shows
     * the spinner, hides the sections and restarts both list loads along with the verification
     * check.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(AppPrefs.getInstance().isProfileSyncPending(activityContext)){
            // The sync is skipped while EditProfileActivity.saving is true, so a save that is
            // already running is not started twice; offline and busy both take the logging branch.
            if(NetworkUtils.isNetworkAvailable(activityContext) && !EditProfileActivity.saving){
                EditProfileActivity.updateProfile(activityContext);
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DashboardActivity",
                        "onResume", "Device is offline while trying to sync profile");
            }
        }

        populateDrawerHeader();
        // The spinner shown here is turned off only by whichever list load finishes second.
        refreshLayout.setRefreshing(true);
        txtPendingSessions.setVisibility(View.GONE);
        rlytPendingSessions.setVisibility(View.GONE);
        rlytUpcomingSessions.setVisibility(View.GONE);

        // Reset so that a list that was empty last time counts as non-empty until its new reply
        // says otherwise.
        noUpcomingSessions = false;
        noPendingSessions = false;

        loadPendingSessions();
        loadUpcomingSessions();

        // Runs alongside the list loads; its own progress bar is separate from the refresh
        // spinner.
        checkDocumentVerificationStatus();
    }

    //endregion
}
