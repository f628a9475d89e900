/*
 * Handles Firebase Cloud Messaging callbacks: it routes each incoming message to a
 * PushNotificationHelper display method and, when the token changes, stores the new token and
 * re-registers the device. Routing looks at the data payload first. Its "type" value picks a
 * specialised notification, any other non-empty data payload becomes a general notification built
 * from its "title" and "body" entries, and only a message without data falls back to the
 * notification payload. onNewToken follows the same compare, save, then send order as
 * DeviceRegistrar.refreshToken.
 */
package com.brisazo.professional.Business.PushNotificationService;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import com.brisazo.professional.Business.Notification.PushNotificationHelper;

import brisazo.logging.AppLogger;
import brisazo.storage.AppPrefs;

public class NotificationMessageHandlerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The branches are tried in order, so the notification block further down is used when
        // the data map is null or empty; a data map with entries takes one of the first two
        // branches.
        if (remoteMessage.getData() != null  && remoteMessage.getData().containsKey("type")) {

            switch (remoteMessage.getData().get("type")){

                // Each typed case passes the whole data map to its helper, so the keys each
                // notification needs are read inside PushNotificationHelper, not here.
                case "Service": {

                    AppLogger.getInstance().log(AppLogger.LogLevel.Info,
                            "NotificationMessageHandlerService",
                            "onMessageReceived",
                            "Showing service notification");

                    PushNotificationHelper.showServiceNotification(
                            getApplicationContext(), remoteMessage.getData());

                    break;
                }

                case "Reschedule": {

                    AppLogger.getInstance().log(AppLogger.LogLevel.Info,
                            "NotificationMessageHandlerService",
                            "onMessageReceived",
                            "Showing service notification");

                    // Reschedule messages get their own helper even though the log text matches
                    // the Service case.
                    PushNotificationHelper.showRescheduleNotification(
                            getApplicationContext(), remoteMessage.getData());

                    break;
                }

                case "Leave": {

                    AppLogger.getInstance().log(AppLogger.LogLevel.Info,
                            "NotificationMessageHandlerService",
                            "onMessageReceived",
                            "Showing leave notification");

                    PushNotificationHelper.showLeaveNotification(
                            getApplicationContext(), remoteMessage.getData());

                    break;
                }

                case "Payment": {

                    AppLogger.getInstance().log(AppLogger.LogLevel.Info,
                            "NotificationMessageHandlerService",
                            "onMessageReceived",
                            "Showing payment notification");

                    PushNotificationHelper.showPaymentNotification(
                            getApplicationContext(), remoteMessage.getData());

                    break;
                }

                case "Document": {

                    AppLogger.getInstance().log(AppLogger.LogLevel.Info,
                            "NotificationMessageHandlerService",
                            "onMessageReceived",
                            "Showing document notification");

                    PushNotificationHelper.showDocumentNotification(
                            getApplicationContext(), remoteMessage.getData());

                    break;
                }

                case "Ambulance": {

                    AppLogger.getInstance().log(AppLogger.LogLevel.Info,
                            "NotificationMessageHandlerService",
                            "onMessageReceived",
                            "Showing ambulance notification");

                    PushNotificationHelper.showAmbulanceNotification(
                            getApplicationContext(), remoteMessage.getData());

                    break;
                }

                // Any type value not listed above, for example "Promo", ends up here and is shown
                // as a general notification using the data map's own title and body.
                default:
                    AppLogger.getInstance().log(AppLogger.LogLevel.Info,
                            "NotificationMessageHandlerService",
                            "onMessageReceived",
                            "Sending general notification");

                    // Map.get returns null for a missing key, so title or body may be null when
                    // passed on.
                    String title = remoteMessage.getData().get("title");

                    String body = remoteMessage.getData().get("body");

                    PushNotificationHelper.showGeneralNotification(
                            getApplicationContext(), title, body);
            }

        } else if (remoteMessage.getData() != null && !remoteMessage.getData().isEmpty()){

            // Reached when a data map has entries but no "type" key.
            AppLogger.getInstance().log(AppLogger.LogLevel.Info,
                    "NotificationMessageHandlerService",
                    "onMessageReceived",
                    "Sending general notification");

            // As in the default case, a missing "title" or "body" key yields null here.
            String title = remoteMessage.getData().get("title");

            String body = remoteMessage.getData().get("body");

            PushNotificationHelper.showGeneralNotification(
                    getApplicationContext(), title, body);

        } else if (remoteMessage.getNotification() != null){

            // Only reached when the data map is null or empty, which is typically a message sent
            // with just a notification payload.
            AppLogger.getInstance().log(AppLogger.LogLevel.Info,
                    "NotificationMessageHandlerService",
                    "onMessageReceived",
                    "Sending general notification");

            // A null or empty title is replaced by the fixed app name. The body is passed through
            // as is and may be null.
            String title = remoteMessage.getNotification().getTitle() == null
                    || remoteMessage.getNotification().getTitle().isEmpty()
                    ? "Example Admin App" : remoteMessage.getNotification().getTitle();

            String body = remoteMessage.getNotification().getBody();

            PushNotificationHelper.showGeneralNotification(
                    getApplicationContext(), title, body);
        }
    }

    // [START] is called when a new token is generated on initial app startup and whenever an existing
    // token is changed.
    @Override
    public void onNewToken(String token) {

        // Calls the Firebase superclass first, then does the app-specific token handling.
        super.onNewToken(token);

        AppLogger.getInstance().log(AppLogger.LogLevel.Info,
                "NotificationMessageHandlerService",
                "onComplete",
                "Token received");

        // Saving FCM Token

        if (!token.equals(AppPrefs.getInstance().getToken(this))) {

            // The token is saved before sending because sendDeviceInformation reads it from
            // preferences. The service itself serves as the Context, and an unchanged token causes
            // no request.
            AppPrefs.getInstance().saveToken(this, token);

            // Inserting device details to server
            DeviceRegistrar.getInstance().sendDeviceInformation(this);
        }
    }
}
