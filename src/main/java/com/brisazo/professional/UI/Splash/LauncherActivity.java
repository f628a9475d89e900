/*
 * Start-up screen that registers the device with the server and then routes to login, the
 * dashboard or the document screen. onCreate always sends the device details. With no stored
 * device id it waits for the reply, which stores the new id and calls navigateToNextScreen.
 * Otherwise it navigates after a 500 ms delay, and the reply only rewrites the stored id.
 * navigateToNextScreen sends users who are not logged in to LoginActivity and all others through
 * requestDocumentVerificationStatus, which saves three status values and picks the next activity.
 * If that request fails for lack of a connection, a connectivity receiver retries it once the
 * network returns; the receiver is unregistered in onStop and registered again in onStart while
 * waitingForNetwork is set.
 */
package com.brisazo.professional.UI.Splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.Business.PushNotificationService.DeviceRegistrar;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.Dashboard.DashboardActivity;
import com.brisazo.professional.UI.Document.DocumentActivity;
import com.brisazo.professional.UI.General.DialogUtils;
import com.brisazo.professional.UI.Login.LoginActivity;
import com.brisazo.professional.Utils.DateUtils;

import java.util.TimeZone;

import org.json.JSONObject;

import brisazo.device.DeviceModel;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.logging.AppLogger;
import brisazo.model.ApiResponse;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.storage.AppPrefs;

public class LauncherActivity extends AppCompatActivity {
    private Context context;

    @BindView(R.id.imgAppLogo)
    ImageView imgAppLogo;
    @BindView(R.id.txtErrorMsg)
    TextView txtErrorMsg;

    /**
     * Set by a status request that failed with no connection. It decides whether onStart and
     * onStop register and unregister the receiver.
     */
    private boolean waitingForNetwork;
    private BroadcastReceiver networkReceiver;
    /**
     * Built in onCreate, but registered only after a failed status request, not at start-up.
     */
    private IntentFilter networkIntentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_activity);
        ButterKnife.bind(this);
        context = this;
        waitingForNetwork = false;
        networkReceiver = new NetworkChangeReceiver();
        networkIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        // A stored id of 0 is treated as a device that has not been registered.
        if (AppPrefs.getInstance().getDeviceId(context) == 0) {
            // first launch: navigation happens once the device is registered
            addDeviceInformation();
        } else {
            addDeviceInformation();
            // With a known id, navigation does not wait for the device reply. It is posted to run
            // 500 ms later on the main thread.
            new Handler().postDelayed(() -> navigateToNextScreen(), 500);
        }
    }

    private void addDeviceInformation() {
        Response.Listener<JSONObject> responseListener = response -> {
            ApiResponse<JsonObject> apiResponse = ApplicationController.gson.fromJson(response.toString(),
                    new TypeToken<ApiResponse<JsonObject>>() {
            }.getType());
            if (apiResponse.getError() == null) {
                // The stored id is checked again here, so only a first registration refreshes the
                // push token and navigates. A known device only overwrites its id, because its
                // navigation was already scheduled in onCreate.
                if (AppPrefs.getInstance().getDeviceId(context) == 0) {
                    AppPrefs.getInstance().setDeviceId(context, apiResponse.getData().get("deviceId").getAsLong());
                    DeviceRegistrar.getInstance().refreshToken(context);
                    navigateToNextScreen();
                } else {
                    AppPrefs.getInstance().setDeviceId(context, apiResponse.getData().get("deviceId").getAsLong());
                }
            } else {
                // as for a failed request, a device with no stored id has no way forward
                if (AppPrefs.getInstance().getDeviceId(context) == 0) {
                    // Dismissing the alert finishes the activity, ending start-up.
                    DialogUtils.showAlert(context,
                            getString(R.string.error_dialog_title),
                            apiResponse.getError().getMessage(),
                            getString(R.string.error_dialog_ok),
                            (dialog, which) -> finish());
                }
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LauncherActivity", "addDeviceInformation",
                        "API - Server returned Error - " + apiResponse.getError().toString());
            }
        };

        Response.ErrorListener errorListener = error -> {
            // A failed request ends start-up only for an unregistered device. A registered one has
            // already scheduled navigation, so it just logs the failure and reports it.
            if (AppPrefs.getInstance().getDeviceId(context) == 0) {
                DialogUtils.showAlert(context,
                        getString(R.string.error_dialog_title),
                        getString(R.string.error_dialog_launcher_no_conn),
                        getString(R.string.error_dialog_ok),
                        (dialog, which) -> finish());
            }

            VolleyErrorHandler.getErrorCode(error);
            if (error != null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LauncherActivity", "addDeviceInformation", "error Response" + error.getMessage(), null);
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LauncherActivity", "addDeviceInformation", "error Response - unknown", null);
            }

            VolleyErrorHandler.getVolleyErrorMessage(context, error);
        };

        JsonObject params = new JsonObject();
        // The body is sent on every launch: SDK level, platform names, a fixed app version, time
        // zone id, current timestamp, model name, the stored token and the stored device id, which
        // is 0 before registration.
        params.addProperty("OSVersion", Build.VERSION.SDK_INT);
        params.addProperty("OSName", "Android");
        params.addProperty("DevicePlatform", "Android");
        params.addProperty("AppVersion", "1.1.0.0");
        params.addProperty("DeviceTimezone", TimeZone.getDefault().getID());
        params.addProperty("DeviceCurrentTimestamp", DateUtils.getCurrentTimestamp());
        params.addProperty("ModelName", DeviceModel.getModelName());
        params.addProperty("Token", AppPrefs.getInstance().getToken(context));
        params.addProperty("DeviceId", AppPrefs.getInstance().getDeviceId(context));
        String URL = "https://clinic-portal.example/API/Add_device_info.php";
        VolleyRequests.getInstance().sendPlainJsonRequest(Request.Method.POST, URL, params.toString(), responseListener, errorListener);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers the receiver again only while a retry is pending, pairing with the unregister
        // in onStop.
        if (waitingForNetwork) {
            registerReceiver(networkReceiver, networkIntentFilter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (waitingForNetwork) {
            unregisterReceiver(networkReceiver);
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing ConnectivityManager is treated the same as having no network.
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;
            if (networkInfo != null && networkInfo.isConnected()) {
               // Once a connection is reported, the status request is sent again.
               requestDocumentVerificationStatus();
            } else {
                // While offline, the logo is hidden and the error text is shown in its place.
                imgAppLogo.setVisibility(View.GONE);
                txtErrorMsg.setVisibility(View.VISIBLE);
            }
        }
    }

    private void navigateToNextScreen() {
        // Login state decides the route. Logged-in users see no screen change until the status
        // reply arrives.
        if (AppPrefs.getInstance().isLoggedIn(context)) {
            requestDocumentVerificationStatus();
        } else {
            startActivity(new Intent(context, LoginActivity.class));
            finish();
        }
    }
    /**
     * Sent with a null body. On success, documentVerificationStatus, locationSubmitted and
     * bankDetailsStatus must all be present in data, since each is read without a check.
     */
    public void requestDocumentVerificationStatus(){
        Response.Listener<JSONObject> responseListener=response -> {
            ApiResponse<JsonObject> apiResponse = ApplicationController.gson.fromJson(
                    response.toString(),
                    new TypeToken<ApiResponse<JsonObject>>() {
                    }.getType());
            if (apiResponse.getError() == null) {
                int verifiedStatus=
                        apiResponse.getData().get("documentVerificationStatus").getAsInt();
                boolean locationSubmitted=
                        apiResponse.getData().get("locationSubmitted").getAsBoolean();
                boolean bankDetailsSubmitted=
                        apiResponse.getData().get("bankDetailsStatus").getAsBoolean();
                AppPrefs appPrefs=AppPrefs.getInstance();
                // The previous status is read before the new one is stored, so the two can be
                // compared.
                int prevVerifiedStatus=appPrefs.getDocumentVerificationStatus(context);
                appPrefs.setDocumentVerificationStatus(context,verifiedStatus);
                appPrefs.setLocationSubmitted(context,locationSubmitted);
                appPrefs.setBankDetailsSubmitted(context,bankDetailsSubmitted);
                // This reads back the value just stored, so it equals verifiedStatus.
                if(appPrefs.getDocumentVerificationStatus(context)==1){
                    // Worked cases: a previous status of 0 or 1 with a new status of 1 opens the
                    // dashboard. A previous 2 with a new 1 opens DocumentActivity with
                    // showVerifiedDialog set to true.
                    if(prevVerifiedStatus==1||prevVerifiedStatus==0){
                        startActivity(new Intent(context,DashboardActivity.class));
                        finish();
                    }
                    else {
                        Intent intent=new Intent(context,DocumentActivity.class);
                        intent.putExtra("showVerifiedDialog",true);
                        startActivity(intent);
                        finish();
                    }

                }else{
                    // Any new status other than 1, such as 0 or 2, also opens DocumentActivity
                    // with showVerifiedDialog set to true.
                    Intent intent=new Intent(context,DocumentActivity.class);
                    intent.putExtra("showVerifiedDialog",true);
                    startActivity(intent);
                    finish();
                }


            } else {
                // A server-reported error is only logged, which leaves the user on the launcher
                // screen.
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LauncherActivity", "makeRequestForStatusOfDocumentVerification",
                        "API - Server returned Error - " + apiResponse.getError().toString());

            }
        };
        Response.ErrorListener errorListener=error -> {
            VolleyErrorHandler.getErrorCode(error);

            // Only a NoConnectionError arms the network retry. Other failures are logged and not
            // retried.
            if(error instanceof NoConnectionError){
                // retry once connectivity returns
                waitingForNetwork = true;
                registerReceiver(networkReceiver, networkIntentFilter);
            }
            else {
                if (error != null) {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LauncherActivity", "makeRequestForStatusOfDocumentVerification", "error Response" + error.getMessage(), null);
                } else {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LauncherActivity", "makeRequestForStatusOfDocumentVerification", "error Response - unknown", null);
                }
            }


            // The error handler runs for every failure, including the one that arms the retry.
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
        };
        String URL="https://clinic-portal.example/API/Document_verification_status.php";
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST,URL,null,responseListener,errorListener);
    }
}
