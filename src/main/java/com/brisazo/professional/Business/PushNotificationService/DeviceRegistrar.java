/*
 * Keeps the device's push token in app preferences and reports the device's details to the
 * backend. refreshToken asks Firebase for the current instance token asynchronously. When that
 * token differs from the stored one, it saves the new token first and then calls
 * sendDeviceInformation, which posts a JSON body that reads the token back from preferences. Both
 * public methods store the passed Context in a shared field, and the callbacks and request body
 * use that field, so the Context from the most recent call is the one used.
 */
package com.brisazo.professional.Business.PushNotificationService;

import android.content.Context;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.TimeZone;

import org.json.JSONObject;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonObject;
import brisazo.logging.AppLogger;
import brisazo.device.DeviceModel;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.storage.AppPrefs;

import com.brisazo.professional.Utils.DateUtils;

public class DeviceRegistrar {

    /**
     * Created on the first getInstance call and reused after that, so every caller shares the same
     * context field.
     */
    private static DeviceRegistrar instance = null;

    /**
     * Each public method overwrites this before use, and the Firebase callback reads it through
     * DeviceRegistrar.this rather than the parameter, so a later call changes the Context that a
     * pending callback sees.
     */
    private Context context;

    private DeviceRegistrar() {
    }

    public static DeviceRegistrar getInstance() {
        if (instance == null) {
            instance = new DeviceRegistrar();
        }
        return instance;
    }

    public void refreshToken(Context context) {

        this.context = context;

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(
                new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {

                        // On failure the exception is logged and the method returns without
                        // touching the stored token, so no device information is sent.
                        if (!task.isSuccessful()) {

                            AppLogger.getInstance().log(AppLogger.LogLevel.Error,
                                    "NotificationInstanceID",
                                    "onComplete",
                                    "Token returned Error - " + task.getException().getMessage(),
                                    task.getException().getStackTrace());

                            return;
                        }

                        String token = task.getResult().getToken();

                        AppLogger.getInstance().log(AppLogger.LogLevel.Info,
                                "NotificationInstanceID",
                                "onComplete",
                                "Token received");

                        // Saving FCM Token
                        if (!token.equals(AppPrefs.getInstance().getToken(DeviceRegistrar.this.context))) {
                            // Saving must come before sendDeviceInformation because the request
                            // body reads the token from preferences, not from this local variable.
                            // When the token equals the stored one, no request is made at all.
                            AppPrefs.getInstance().saveToken(DeviceRegistrar.this.context, token);
                            sendDeviceInformation(DeviceRegistrar.this.context);
                        }
                    }
                });
    }

    public void sendDeviceInformation(Context context) {

        this.context = context;

        // The response is only logged and its content is ignored.
        Response.Listener<JSONObject> success =
                response ->
                        AppLogger.getInstance().log(AppLogger.LogLevel.Error,
                                "NotificationInstanceID",
                                "setDeviceInformation",
                                "API Success");

        Response.ErrorListener error =
                errorResponse -> {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error,
                            "NotificationInstanceID",
                            "setDeviceInformation",
                            "API Error");
                    // Network failures are passed to VolleyErrorHandler with the stored context.
                    VolleyErrorHandler.getVolleyErrorMessage(this.context, errorResponse);
                };

        JsonObject deviceInfoRequestParams = new JsonObject();

        // SDK_INT is the numeric API level, for example 28, not the release name.
        deviceInfoRequestParams.addProperty("OSVersion", Build.VERSION.SDK_INT);
        deviceInfoRequestParams.addProperty("OSName", "Android");
        deviceInfoRequestParams.addProperty("DevicePlatform", "Android");
        deviceInfoRequestParams.addProperty("AppVersion", 2);
        deviceInfoRequestParams.addProperty("DeviceTimezone", TimeZone.getDefault().getID());
        deviceInfoRequestParams.addProperty("DeviceCurrentTimestamp", DateUtils.getCurrentTimestamp());
        deviceInfoRequestParams.addProperty("ModelName", DeviceModel.getModelName());
        // Token and DeviceId are whatever preferences hold at this moment, so callers must save a
        // new token before calling this method.
        deviceInfoRequestParams.addProperty("Token", AppPrefs.getInstance().getToken(this.context));
        deviceInfoRequestParams.addProperty("DeviceId", AppPrefs.getInstance().getDeviceId(this.context));

        // The Gson object is serialised to a string and sent as a plain JSON POST body.
        VolleyRequests.getInstance().sendPlainJsonRequest(Request.Method.POST,
                "https://backend.example/API/Add_device_info.php",
                deviceInfoRequestParams.toString(),
                success, error);
    }
}
