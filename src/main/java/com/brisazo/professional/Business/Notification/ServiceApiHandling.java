/*
 * Answers a service-request notice. Its Accept and Reject buttons, built in
 * PushNotificationHelper, start this IntentService with an int id and a status, which it posts to
 * the acknowledge endpoint. onHandleIntent fills the context and notificationManager fields. The
 * Volley callbacks in sendStatusUpdate later use them to clear the notice and open the
 * notification list.
 */
package com.brisazo.professional.Business.Notification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.UI.Notification.NotificationListActivity;

import org.json.JSONObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import brisazo.logging.AppLogger;
import brisazo.model.ApiResponse;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import com.google.gson.reflect.TypeToken;

public class ServiceApiHandling extends IntentService {

    private Context context;
    private NotificationManager notificationManager;

    public ServiceApiHandling(String name) {
        super(name);
    }
    /**
     * The system uses this no-argument constructor to create the service from an intent.
     */
    public ServiceApiHandling() {
        super("ServiceApiHandling");
    }


    /**
     * Posts the id and status, e.g. id 42 with status 1 to accept notice 42. The notice was posted
     * under that same id, so cancel removes it.
     */
    private void sendStatusUpdate(int status, int notificationId) {
        Response.Listener<JSONObject> requestListener = response -> {

            ApiResponse<JsonElement> res = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<JsonElement>>() {
            }.getType());

            // Success and a server error are handled alike: both clear the notice and open the
            // list, and the error is also logged. NEW_TASK is needed because the start comes from
            // a service, not an activity.
            if (res.getError() == null) {

                this.notificationManager.cancel(notificationId);
                Intent notificationIntent = new Intent(this.context, NotificationListActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(notificationIntent);
            } else {
                this.notificationManager.cancel(notificationId);

                Intent notificationIntent = new Intent(this.context, NotificationListActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(notificationIntent);

                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "ServiceApiHandling", "updateStatus", "API - Server returned Error - " + res.getError().toString());
            }
        };

        Response.ErrorListener requestErrorListener = error -> {
            // A transport failure only clears the notice and opens no screen.
            this.notificationManager.cancel(notificationId);

            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "ServiceApiHandling", "updateStatus", "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(this.context, error);
        };

        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("id", notificationId);
        requestParams.addProperty("status", status);

        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://api.acme.example/API/acknowledgeNotification.php", requestParams.toString(), requestListener, requestErrorListener);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        this.context = this;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id must arrive as an int extra. A missing or differently typed value reads as -1 and
        // is posted as is.
        final int notificationId = intent.getIntExtra("id", -1);
        final int status = intent.getIntExtra("status",-1);

        // status 1 accepts the request, anything else rejects it
        if(status == 1){
            sendStatusUpdate(1, notificationId);
        } else {
            sendStatusUpdate(2, notificationId);
    }

    }
}
