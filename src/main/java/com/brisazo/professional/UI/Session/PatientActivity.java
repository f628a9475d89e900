/*
 * Displays one patient's profile and location, loaded by the id passed in the intent. onCreate
 * reads that id and finishes when it is missing; otherwise it calls fetchPatientDetails, which
 * shows progress and posts the id. On success the result is stored in patient before showPatient
 * fills the text fields and photo and requests the map. onMapReady then reads the same patient
 * field to place a marker and to open navigation when the map is tapped. Server errors show a
 * snackbar, and network errors hide the content.
 */
package com.brisazo.professional.UI.Session;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.NetworkRoundedImageView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.Utils.SnackbarUtils;

import org.json.JSONObject;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.model.ApiResponse;
import brisazo.model.PatientDetails;
import brisazo.logging.AppLogger;

public class PatientActivity extends AppCompatActivity implements OnMapReadyCallback {
    @BindView(R.id.imgPatient)
    NetworkRoundedImageView imgPatient;
    @BindView(R.id.txtPatientName)
    TextView txtName;
    @BindView(R.id.txtPatienthhc)
    TextView txthhc;
    @BindView(R.id.txtPatientContact)
    TextView txtContact;
    @BindView(R.id.txtPatientEmail)
    TextView txtEmail;
    @BindView(R.id.txtPatientGender)
    TextView txtGender;
    @BindView(R.id.txtPatientAddress)
    TextView txtAddress;

    @BindView(R.id.rlytParent)
    RelativeLayout rlytParent;
    @BindView(R.id.ProgressSessionDetails)
    ProgressBar progressbar;

    /**
     * Set only by a successful response, just before showPatient; onMapReady and the map click
     * handler read it, which works because the map is requested only after it is assigned.
     */
    private PatientDetails patient;
    private Context context;

    private void showPatient(PatientDetails patient) {
        txtName.setText(patient.getName());
        txthhc.setText(patient.getHhcNumber());
        txtAddress.setText(patient.getAddress());
        txtEmail.setText(patient.getEmail());
        txtContact.setText(patient.getMobileNumber());
        txtGender.setText(patient.getGender());
        imgPatient.setDefaultImageResId(R.drawable.profile_default);
        imgPatient.setErrorImageResId(R.drawable.app_icon_error);
        // Volley shows the default image while loading and the error image if the download fails.
        imgPatient.setImageUrl(patient.getProfilePictureUrl(), VolleyRequests.getInstance().getImageLoader());
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        // The map callback arrives later and dereferences patient, so this request must stay after
        // patient is assigned.
        mapFragment.getMapAsync(this);
    }

    private void showLoading(boolean loading) {
        // The progress bar is shown whatever the argument; loading only controls whether the
        // content stays visible behind it.
        progressbar.setVisibility(View.VISIBLE);
        rlytParent.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void showContent(boolean showing) {
        // Ends the loading state; showing alone decides whether the content is visible.
        progressbar.setVisibility(View.GONE);
        rlytParent.setVisibility(showing ? View.VISIBLE : View.GONE);
    }

    public void fetchPatientDetails(long id) {
        Response.Listener<JSONObject> responseListener = response -> {
            ApiResponse<PatientDetails> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<PatientDetails>>() {
            }.getType());
            if (apiResponse.getError() == null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "PatientActivity", "makeRequestForPatientDetails", "API - Success - ");
                patient = apiResponse.getData();
                showPatient(patient);
                invalidateOptionsMenu();
            } else {
                // Error code 1 maps to a local not-found message; any other code shows the
                // server's own message text.
                if (apiResponse.getError().getCode() == 1)
                    SnackbarUtils.showSnackbar(context, rlytParent, getString(R.string.patient_not_found));
                else
                    SnackbarUtils.showSnackbar(context, rlytParent, apiResponse.getError().getMessage());
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "PatientActivity", "makeRequestForPatientDetails", "API - Server returned Error - " + apiResponse.getError().toString());
            }
            // Runs after both success and server error, so the content becomes visible even when
            // an error left it unfilled.
            showContent(true);
        };
        Response.ErrorListener errorListener = error -> {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "PatientActivity", "makeRequestForPatientDetails", "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
            // A network failure hides both the progress bar and the content.
            showContent(false);
        };
        // Passing false shows the progress bar with the content hidden until one of the callbacks
        // runs.
        showLoading(false);
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("id", id);
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://server.example/API/Get_patient_details.php", requestParams.toString(), responseListener, errorListener);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng latLng = new LatLng(patient.getLocation().getLatitude(), patient.getLocation().getLongitude());
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // Centres the camera on the patient at zoom 12 without animation.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
        googleMap.addMarker(new MarkerOptions().position(latLng));
        // Tapping the map starts Google Maps navigation to the patient's location
        googleMap.setOnMapClickListener((GoogleMap.OnMapClickListener) position -> {
            // For latitude 1.5 and longitude 2.5 this builds "google.navigation:q=1.5,2.5";
            // setPackage below limits the intent to the Google Maps app.
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + patient.getLocation().getLatitude() + "," + patient.getLocation().getLongitude());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            context.startActivity(mapIntent);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_activity);
        ButterKnife.bind(this);
        context = this;
        // 0 is returned when the extra is absent, so a real patient id must be non-zero.
        long id = getIntent().getLongExtra("id", 0);
        if (id == 0) finish();
        else fetchPatientDetails(id);
    }
}
