/*
 * Sends the user's accept or reject answer to an ambulance request back to the server. Each intent
 * comes from the Accept or Reject button of the ambulance notification and runs on the
 * IntentService worker thread. onHandleIntent stores the service context and the request id in
 * fields, then sendAmbulanceStatus posts the answer through the shared Volley helper. The Volley
 * callbacks read those same fields, so they must be set before the request goes out.
 */
package com.brisazo.professional.Business.Notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.Utils.ToastUtils;

import org.json.JSONObject;

import com.google.gson.JsonObject;
import brisazo.logging.AppLogger;
import brisazo.model.GeoPoint;
import brisazo.model.PatientData;
import brisazo.model.PatientDetails;
import brisazo.model.ApiResponse;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import com.google.gson.reflect.TypeToken;
import brisazo.storage.ProfileStore;

public class AmbulanceRequestService extends IntentService {

    private Context context;
    private long requestId;

    public AmbulanceRequestService() {
        super("AmbulanceRequestService");
    }

    /**
     * Posts the stored profile id, the request id and the status, with 1 for accept and 2 for
     * reject. For example, accepting request 7 sends requestId 7 with status 1.
     */
    private void sendAmbulanceStatus(int status) {
        Response.Listener<JSONObject> requestListener = response -> {

            // A null error in the parsed reply counts as success. Any other value is only logged,
            // with no toast.
            ApiResponse<JsonObject> res = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<JsonObject>>() {
            }.getType());

            if (res.getError() == null) {
                if (status == 1) {
                    PatientData patientData = new PatientData();
                    PatientDetails patientDetails = new PatientDetails();

                    // An accepted reply must carry sessionId and a patientDetails object holding
                    // name, address, mobileNumber and a location object. If a member is missing,
                    // these chained reads throw inside the listener, before the toast.
                    patientData.setPatientId(res.getData().get("sessionId").getAsLong());

                    patientDetails.setName(res.getData().get("patientDetails").getAsJsonObject().get("name").getAsString());
                    patientDetails.setAddress(res.getData().get("patientDetails").getAsJsonObject().get("address").getAsString());
                    patientDetails.setMobileNumber(res.getData().get("patientDetails").getAsJsonObject().get("mobileNumber").getAsString());

                    GeoPoint geoPoint = new GeoPoint();
                    geoPoint.setLatitude(res.getData().get("patientDetails").getAsJsonObject().get("location").getAsJsonObject().get("latitude").getAsDouble());
                    geoPoint.setLongitude(res.getData().get("patientDetails").getAsJsonObject().get("location").getAsJsonObject().get("lognitude").getAsDouble());
                    patientDetails.setLocation(geoPoint);
                    patientData.setPatientDetails(patientDetails);
                    ToastUtils.showShortToast(context, "Request accepted successfully");


                }
                if(status == 2)
                {
                    ToastUtils.showShortToast(context, "Request rejected successfully");

                }
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "MyIntentService", "makeRequestForAmbulanceStatus", "API - Server returned Error - " + res.getError().toString());
            }
        };

        // Transport failures are logged and passed to VolleyErrorHandler, while server-side errors
        // take the branch above.
        Response.ErrorListener requestErrorListener = error -> {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "MyIntentService", "makeRequestForAmbulanceStatus", "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
        };
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("id", ProfileStore.getInstance().getId(context));
        requestParams.addProperty("requestId", requestId);
        requestParams.addProperty("status",status);


        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://api.acme.example/API/sendAmbulanceStatus.php", requestParams.toString(), requestListener, requestErrorListener);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
                context = this;
                // A missing requestId reaches the server as -1. Any action other than Accept, in
                // any letter case, is sent as a rejection.
                requestId = intent.getLongExtra("requestId",-1);
                if (intent.getAction().equalsIgnoreCase("Accept")) {

                    sendAmbulanceStatus(1);
                } else {
                    sendAmbulanceStatus(2);
                }

    }


}
