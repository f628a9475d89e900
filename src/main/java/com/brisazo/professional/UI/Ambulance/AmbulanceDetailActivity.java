/*
 * Shows one appointment's details and lets the professional act on it. onStart reads the "id",
 * "type" and "flagFrom" extras, and for a non-zero id fetchSessionDetails posts {"id": id} to the
 * backend while a progress bar shows. A successful reply is parsed with Gson into
 * ApiResponse<Session> and stored in session. loadSessionDetails and updateButtons then draw it,
 * and invalidateOptionsMenu puts it in the menu; a server error goes to a snackbar. Clicks routed
 * to onViewClicked then use session to open a reschedule dialog, a completion or job-close screen,
 * or map navigation.
 */
package com.brisazo.professional.UI.Ambulance;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.NetworkRoundedImageView;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.Session.CompletionActivity;
import com.brisazo.professional.UI.Session.RescheduleDialog;
import com.brisazo.professional.UI.Session.SessionJobCloserActivity;
import com.brisazo.professional.Utils.SnackbarUtils;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.crash.CrashReporter;
import brisazo.logging.AppLogger;
import brisazo.maps.MapsHelper;
import brisazo.model.ApiResponse;
import brisazo.model.Session;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;

public class AmbulanceDetailActivity extends AppCompatActivity{

    /**
     * Set to this in onCreate; used for intents, strings, drawables and snackbars.
     */
    private Context context;
    @BindView(R.id.rlytParent)
    LinearLayout rlytParent;

    @BindView(R.id.ProgressSessionDetails)
    ProgressBar progressBar;

    //Session info
    private Session session;
    /**
     * Read from the "type" extra in onStart, -1 when absent.
     */
    private int sessionType;

    @BindView(R.id.imgSessionPatient)
    NetworkRoundedImageView imgPatient;
    @BindView(R.id.txtSessionPatientName)
    TextView txtPatientName;
    @BindView(R.id.txtSessionPatientContactNumber)
    TextView txtPatientContactNumber;
    @BindView(R.id.txtPatientNumber)
    TextView txtPatientNumber;
    @BindView(R.id.txtEmail)
    TextView txtEmail;
    @BindView(R.id.txtAddress)
    TextView txtAddress;
    @BindView(R.id.btnSessionAccept)
    Button btnAccept;
    @BindView(R.id.btnSessionReject)
    Button btnReject;
    @BindView(R.id.btnSessionArrived)
    Button btnArrived;
    @BindView(R.id.btnSessionComplete)
    Button btnComplete;
    @BindView(R.id.imgSessionMap)
    NetworkImageView imgMap;
    @BindView(R.id.txtSessionAddress)
    TextView txtSessionAddress;
    @BindView(R.id.cardSessionMap)
    CardView cardSessionMap;
    /**
     * Set by showProgress and cleared by hideProgress.
     */
    private boolean loading = false;
    /**
     * The "flagFrom" extra, false when absent.
     */
    private boolean flagFrom;
    private boolean dataLoaded = false;

    public void fetchSessionDetails(long id){

        Response.Listener<JSONObject> listener = response -> {
            // The anonymous TypeToken subclass keeps the generic type, so Gson can build the
            // Session inside ApiResponse.
            ApiResponse<Session> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<Session>>(){}.getType());
            // A null error in the parsed reply counts as success; a non-null one is shown in a
            // snackbar and leaves session as it was.
            if (apiResponse.getError() == null){
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "SessionActivity", "makeRequestForSessionDetails", "API - Success - ");
                session = apiResponse.getData();
                loadSessionDetails();
                invalidateOptionsMenu();
            }else{
                SnackbarUtils.showSnackbar(context,rlytParent,apiResponse.getError().getMessage());
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "SessionActivity", "makeRequestForSessionDetails", "API - Server returned Error - " + apiResponse.getError().toString());
            }
            // This runs for both success and a server-reported error; the content reappears once
            // there is a session to act on.
            hideProgress(session != null);
        };

        Response.ErrorListener errorListener = error -> {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "SessionActivity", "makeRequestForSessionDetails", "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context,error);
            // A network failure hides the content, whatever was shown before.
            hideProgress(false);
        };

        // Hides the content and shows the spinner until one of the listeners calls hideProgress.
        showProgress(false);

        JsonObject params = new JsonObject();
        // The request body is a JSON object with the single key "id", e.g. {"id":42}.
        params.addProperty("id",id);

        String url = "https://backend.example/API/Get_sessions_details.php";
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, url, params.toString(),listener, errorListener);
    }

    private void showProgress(boolean showView) {
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        rlytParent.setVisibility((showView) ? View.VISIBLE : View.GONE);
    }

    /**
     * Expects session, its patient and its location to be non-null.
     */
    private void loadSessionDetails() {

        imgPatient.setDefaultImageResId(R.drawable.profile_default);
        imgPatient.setErrorImageResId(R.drawable.app_icon_error);
        imgPatient.setImageUrl(session.getPatient().getPhotoUrl(), VolleyRequests.getInstance().getImageLoader());

        txtPatientName.setText(session.getPatient().getName());
        txtPatientContactNumber.setText(session.getPatient().getMobileNumber());

        // Both images load through the shared Volley image loader: the default image shows until
        // the download finishes, and the error image shows if it fails.
        String imgUrl = MapsHelper.getStaticMapUrl(context,session.getLocation().getLatitude(),session.getLocation().getLongitude());
        imgMap.setDefaultImageResId(R.drawable.app_icon);
        imgMap.setErrorImageResId(R.drawable.app_icon_error);
        imgMap.setImageUrl(imgUrl, VolleyRequests.getInstance().getImageLoader());

        // Geocoder.getFromLocation blocks until it returns, so it runs off the main thread and
        // the address is set back on it.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        // The coordinates are copied into locals before the thread starts, so the background work
        // reads no fields of session.
        double latitude = session.getLocation().getLatitude(), longitude = session.getLocation().getLongitude();
        new Thread(() -> {
        try {
            // Asks for at most one address; an empty list makes get(0) throw, which the catch
            // reports, leaving txtAddress as it was.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            String addressLine = addresses.get(0).getAddressLine(0);
            // Views may only be changed on the main thread.
            runOnUiThread(() -> txtAddress.setText(addressLine));

        } catch (Exception e) {
            CrashReporter.report(e);
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "SessionActivity", "showSessionDetails", e.getMessage(), e.getStackTrace());
        }
        }).start();

        if(flagFrom){
        }
        updateButtons();
    }

    /**
     * Called from both listeners; showView decides whether the content comes back once the spinner
     * is gone.
     */
    private void hideProgress(boolean showView) {
        loading = false;
        progressBar.setVisibility(View.GONE);
        rlytParent.setVisibility((showView) ? View.VISIBLE : View.GONE);
    }

    /**
     * Only status 2 changes the buttons; other statuses keep the visibility the layout gives them.
     * For status 2 the complete button appears, labelled as job close, on the last session only:
     * index 3 of 3 shows it, index 2 of 3 hides it.
     */
    private void updateButtons() {
        switch (session.getStatus()) {
            case 2:
                btnAccept.setVisibility(View.GONE);
                btnReject.setVisibility(View.GONE);
                btnArrived.setVisibility(View.GONE);

                if(session.getTotalSessions() == session.getSessionIndex()){
                    btnComplete.setVisibility(View.VISIBLE);
                    btnComplete.setText(context.getString(R.string.session_details_job_close));
                }else{
                    btnComplete.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ambulance_detail_activity);
        context = this;

        // Binds fields and click listeners through AmbulanceDetailActivity_ViewBinding; it must
        // follow setContentView so the views exist.
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_session, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow acts like the back key.
        if (id == android.R.id.home) {
            super.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The reason item is hidden every time the menu is prepared on this screen.
        MenuItem item = menu.findItem(R.id.no_service_reason);
        item.setVisible(false);

        item = menu.findItem(R.id.session_index);
        // Before details arrive the index slot is blank; afterwards it reads index/total, e.g.
        // "2/5". invalidateOptionsMenu in the fetch listener runs this again.
        if(session != null) {
            ((TextView) item.getActionView().findViewById(R.id.txtSessionIndex)).setText(session.getSessionIndex()+"/"+session.getTotalSessions());
        }else {
            ((TextView) item.getActionView().findViewById(R.id.txtSessionIndex)).setText("");
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible again, so returning from the
        // completion or job-close screen refetches and redraws the details. A missing id reads as
        // 0 and skips the fetch.
        long id = getIntent().getLongExtra("id",0);
        sessionType = getIntent().getIntExtra("type",-1);
        flagFrom = getIntent().getBooleanExtra("flagFrom",false);
        if(id != 0)
            fetchSessionDetails(id);
    }

    @OnClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnSessionAccept:
                // Each case reads session, so these clicks assume the details have loaded.
                RescheduleDialog dialog = new RescheduleDialog(context,session.getAppointmentId());
                dialog.show();
                break;
            case R.id.btnSessionComplete:
                // The same test as updateButtons: a status 2 session on its last index goes to job
                // closing, anything else to CompletionActivity.
                if (session.getStatus() == 2 && session.getTotalSessions() == session.getSessionIndex()) {
                    Intent intent = new Intent(context, SessionJobCloserActivity.class);
                    intent.putExtra("id", session.getAppointmentId());
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(context, CompletionActivity.class);
                    intent.putExtra("id", session.getAppointmentId());
                    startActivity(intent);
                }
                break;
            case R.id.cardSessionMap:
                // Same navigation URI as the list rows, e.g. "google.navigation:q=12.5,77.25",
                // opened only in Google Maps.
                Uri navigationIntentUri = Uri.parse("google.navigation:q=" + session.getLocation().getLatitude() + "," + session.getLocation().getLongitude());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW,navigationIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                context.startActivity(mapIntent);
                break;
        }
    }
}
