/*
 * Builds and posts the app's push notifications, one method per kind, each with its own channel
 * and target screen. Every method follows the same order: on Android O and later it creates the
 * channel, builds a NotificationCompat.Builder on it, and makes a content PendingIntent for the
 * target activity. It then sets icon, text, colour and sound and posts through
 * NotificationManager. Service and ambulance notices also get Accept and Reject buttons that start
 * ServiceApiHandling and AmbulanceRequestService. Request codes and most notify ids come from
 * AppPrefs.nextNotificationId, so separate notices do not replace each other.
 */
package com.brisazo.professional.Business.Notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.content.ContextCompat;

import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.Dashboard.DashboardActivity;
import com.brisazo.professional.UI.Document.DocumentActivity;
import com.brisazo.professional.UI.Leaves.LeavesActivity;
import com.brisazo.professional.UI.Notification.NotificationListActivity;
import com.brisazo.professional.UI.Payment.PaymentActivity;
import com.brisazo.professional.UI.Splash.LauncherActivity;

import java.util.Map;

import brisazo.logging.AppLogger;
import brisazo.model.GeoPoint;
import brisazo.model.PatientData;
import brisazo.model.PatientDetails;
import brisazo.storage.AppPrefs;
import android.support.v4.app.NotificationCompat;

public class PushNotificationHelper {

    /**
     * cancelAll removes every notification this app has posted, whatever its channel.
     */
    public static void removeAllNotifications(Context context) {
        AppLogger.getInstance().log(AppLogger.LogLevel.Info, "PushNotification", "removeAllNotifications", "Removing all notifications");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }



    /**
     * Shows a plain title and message that open LauncherActivity when tapped. message fills both
     * the collapsed text and the expanded BigTextStyle body, and title is also the expanded title.
     */
    public static void showGeneralNotification(Context context, String title, String message) {
        NotificationCompat.Builder builder;
        // Creating a channel whose id already exists does not add a second channel. Before O,
        // NotificationCompat ignores the channel id, which is why both branches build the builder
        // the same way.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new
                    NotificationChannel("professional_general_channel", context.getString(R.string.channel_name_general), NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
            builder = new NotificationCompat.Builder(context, "professional_general_channel");
        } else{
             builder = new NotificationCompat.Builder(context, "professional_general_channel");
        }

        // CLEAR_TOP with SINGLE_TOP hands the intent to an existing instance of the activity
        // instead of stacking a new copy.
        Intent notificationIntent = new Intent(context, LauncherActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A fresh action on each call makes every Intent distinct, so the PendingIntent is never
        // matched to one left by an earlier notice. FLAG_ONE_SHOT lets it fire only once.
        notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
        // The request code and the notify id each come from a separate call to nextNotificationId.
        PendingIntent contentIntent = PendingIntent.getActivity(context, AppPrefs.getInstance().nextNotificationId(context), notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        builder.setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setContentText(message)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message)
                        .setBigContentTitle(title))
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));


        AppLogger.getInstance().log(AppLogger.LogLevel.Info, "PushNotification", "showGeneralNotification", "build push notification");

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(AppPrefs.getInstance().nextNotificationId(context), builder.build());

    }



    /**
     * Shows a request notice keyed by the notificationid entry, which must be numeric. It is
     * parsed as a long for storage and the list extra, and as an int for the button extras and the
     * notify id, so a value beyond int range throws NumberFormatException. A missing title or
     * message key leaves that text null.
     */
    public static void showServiceNotification(Context context, Map<String, String> notificationData) {
        NotificationCompat.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new
                    NotificationChannel("professional_service_channel", context.getString(R.string.channel_name_service), NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
            builder = new NotificationCompat.Builder(context, "professional_service_channel");
        } else{
            builder = new NotificationCompat.Builder(context, "professional_service_channel");
        }
        // Records the id through AppPrefs before anything else is built, so it is kept even if a
        // later parse throws.
        AppPrefs.getInstance().storeNotificationId(context,Long.parseLong(notificationData.get("notificationid")));

        Intent notificationIntent = new Intent(context, NotificationListActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
        // The list screen receives the id as a long extra named id, which opens the related entry.
        notificationIntent.putExtra("id",Long.parseLong(notificationData.get("notificationid")));
        PendingIntent contentIntent = PendingIntent.getActivity(context, AppPrefs.getInstance().nextNotificationId(context), notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        Intent acceptActionIntent  =  new Intent(context,  ServiceApiHandling.class);
        acceptActionIntent.putExtra("status",1);
        // ServiceApiHandling reads id with getIntExtra, so this must stay an int. A long extra
        // would read there as -1.
        acceptActionIntent.putExtra("id", Integer.parseInt(notificationData.get("notificationid")));
        // Extras are ignored when PendingIntents are compared, and the accept and reject Intents
        // differ only in extras. Each therefore needs its own request code, or both buttons would
        // share one PendingIntent.
        PendingIntent pendingApiDetailIntent =  PendingIntent.getService(context, AppPrefs.getInstance().nextNotificationId(context), acceptActionIntent,  PendingIntent.FLAG_ONE_SHOT);

        Intent rejectActionIntent  =  new Intent(context,  ServiceApiHandling.class);
        rejectActionIntent.putExtra("status",2);
        rejectActionIntent.putExtra("id",Integer.parseInt(notificationData.get("notificationid")));
        PendingIntent rejectPendingIntent =  PendingIntent.getService(context, AppPrefs.getInstance().nextNotificationId(context), rejectActionIntent,  PendingIntent.FLAG_ONE_SHOT);



        // Read once, so the expanded body and the collapsed text show the same message.
        String notificationMessage  = notificationData.get("message");
        builder.setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notificationMessage))
                .setContentTitle(notificationData.get("title"))
                .setContentText(notificationMessage)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // status 0: pending, offer accept/reject; status 2: expired
        if (Integer.parseInt(notificationData.get("status")) == 0) {
        // Accept sends status 1 and Reject sends status 2 to ServiceApiHandling for this notice's
        // id.
        builder.addAction(0,
                "Accept",pendingApiDetailIntent);
        builder.addAction(0,
                "Reject",rejectPendingIntent);}
                else if (Integer.parseInt(notificationData.get("status")) == 2)
         {
             // The Expired button opens the same one-shot list intent as a tap on the body, so
             // whichever is used first consumes it. Any status other than 0 or 2 adds no buttons.
             builder.addAction(0,
                    "Expired",contentIntent);}
        AppLogger.getInstance().log(AppLogger.LogLevel.Info, "PushNotification", "showServiceNotification", "build service push notification");

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under notificationid lets ServiceApiHandling cancel exactly this notice later. A
        // repeat of the same id replaces the earlier notice instead of adding a new one.
        nm.notify((Integer.parseInt(notificationData.get("notificationid"))), builder.build());
    }

    /**
     * Payment notices open PaymentActivity, and the map supplies only title and message.
     */
    public static void showPaymentNotification(Context context, Map<String, String> notificationData) {
        NotificationCompat.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new
                    NotificationChannel("professional_payment_channel", context.getString(R.string.channel_name_payment), NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
            builder = new NotificationCompat.Builder(context, "professional_payment_channel");
        } else{
            builder = new NotificationCompat.Builder(context, "professional_payment_channel");
        }

        Intent notificationIntent = new Intent(context, PaymentActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent contentIntent = PendingIntent.getActivity(context, AppPrefs.getInstance().nextNotificationId(context), notificationIntent, PendingIntent.FLAG_ONE_SHOT);


        String notificationMessage  = notificationData.get("message");
        builder.setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notificationMessage))
                .setContentTitle(notificationData.get("title"))
                .setContentText(notificationMessage)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        AppLogger.getInstance().log(AppLogger.LogLevel.Info, "PushNotification", "showPaymentNotification", "build payment push notification");

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each payment notice gets a new id, so several can be shown at once.
        nm.notify(AppPrefs.getInstance().nextNotificationId(context), builder.build());
    }
    /**
     * Reschedule notices open NotificationListActivity, but unlike the service flow they pass no
     * id extra.
     */
    public static void showRescheduleNotification(Context context, Map<String, String> notificationData) {
        NotificationCompat.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new
                    NotificationChannel("professional_reschedule_channel", context.getString(R.string.channel_name_reschedule), NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
            builder = new NotificationCompat.Builder(context, "professional_reschedule_channel");
        } else{
            builder = new NotificationCompat.Builder(context, "professional_reschedule_channel");
        }

        Intent notificationIntent = new Intent(context, NotificationListActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent contentIntent = PendingIntent.getActivity(context, AppPrefs.getInstance().nextNotificationId(context), notificationIntent, PendingIntent.FLAG_ONE_SHOT);


        String notificationMessage  = notificationData.get("message");
        builder.setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notificationMessage))
                .setContentTitle(notificationData.get("title"))
                .setContentText(notificationMessage)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        AppLogger.getInstance().log(AppLogger.LogLevel.Info, "PushNotification", "showRescheduleNotification", "build reschedule push notification");

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(AppPrefs.getInstance().nextNotificationId(context), builder.build());
    }

    /**
     * Leave notices follow the same steps and open LeavesActivity.
     */
    public static void showLeaveNotification(Context context, Map<String, String> notificationData) {
        NotificationCompat.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new
                    NotificationChannel("professional_leave_channel", context.getString(R.string.channel_name_leave), NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
            builder = new NotificationCompat.Builder(context, "professional_leave_channel");
        } else{
            builder = new NotificationCompat.Builder(context, "professional_leave_channel");
        }

        Intent notificationIntent = new Intent(context, LeavesActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent contentIntent = PendingIntent.getActivity(context, AppPrefs.getInstance().nextNotificationId(context), notificationIntent, PendingIntent.FLAG_ONE_SHOT);


        String notificationMessage  = notificationData.get("message");
        builder.setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notificationMessage))
                .setContentTitle(notificationData.get("title"))
                .setContentText(notificationMessage)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        AppLogger.getInstance().log(AppLogger.LogLevel.Info, "PushNotification", "showLeaveNotification", "build leave push notification");

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(AppPrefs.getInstance().nextNotificationId(context), builder.build());
    }

    /**
     * Document notices follow the same steps and open DocumentActivity.
     */
    public static void showDocumentNotification(Context context, Map<String, String> notificationData) {
        NotificationCompat.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new
                    NotificationChannel("professional_document_channel", context.getString(R.string.channel_name_document), NotificationManager.IMPORTANCE_HIGH);

            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);

            builder = new NotificationCompat.Builder(context, "professional_document_channel");
        } else{
            builder = new NotificationCompat.Builder(context, "professional_document_channel");
        }

        Intent notificationIntent = new Intent(context, DocumentActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent contentIntent = PendingIntent.getActivity(context, AppPrefs.getInstance().nextNotificationId(context), notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        String notificationMessage  = notificationData.get("message");
        builder.setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notificationMessage))
                .setContentTitle(notificationData.get("title"))
                .setContentText(notificationMessage)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        AppLogger.getInstance().log(AppLogger.LogLevel.Info, "PushNotification", "showDocumentNotification", "build document push notification");

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(AppPrefs.getInstance().nextNotificationId(context), builder.build());
    }

    /**
     * Handles a new ambulance request. The map's details, locationAddress, mobileNumber,
     * patientCount, location and id entries become a PatientData, which is broadcast inside the
     * app and whose id rides on the buttons. patientCount and id must be numeric, and location
     * must be JSON that gson can read as a GeoPoint.
     */
    public static void showAmbulanceNotification(Context context, Map<String, String> notificationData) {
        NotificationCompat.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new
                    NotificationChannel("professional_ambulance_channel", context.getString(R.string.channel_name_ambulance), NotificationManager.IMPORTANCE_HIGH);

            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);

            builder = new NotificationCompat.Builder(context, "professional_ambulance_channel");
        } else{
            builder = new NotificationCompat.Builder(context, "professional_ambulance_channel");
        }
        PatientData patientData = new PatientData();
        PatientDetails patientDetails = new PatientDetails();

        patientDetails.setName(notificationData.get("details"));
        patientDetails.setAddress(notificationData.get("locationAddress"));
        patientDetails.setMobileNumber(notificationData.get("mobileNumber"));
        patientDetails.setPatientCount(Integer.parseInt(notificationData.get("patientCount")));
        // Uses the shared static Gson, so ApplicationController must already have been constructed
        // in this process.
        patientDetails.setLocation(ApplicationController.gson.fromJson(notificationData.get("location"), GeoPoint.class));
        patientData.setPatientDetails(patientDetails);
        // The parsed id is both the patient id in the broadcast and the requestId sent by either
        // button.
        patientData.setPatientId(Long.parseLong(notificationData.get("id")));
        Intent sendAmbulanceData = new Intent();
        sendAmbulanceData.setAction("com.brisazo.professional");
        // Setting the package limits delivery to receivers in this app that listen for this
        // action.
        sendAmbulanceData.setPackage(context.getPackageName());
        sendAmbulanceData.putExtra("ambulanceObject",patientData);
        context.sendBroadcast(sendAmbulanceData);


        Intent notificationIntent = new Intent(context, DashboardActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
        // Unlike the other kinds, the ambulance flow uses the fixed request code 1 and notify id
        // 1. A newer ambulance notice therefore replaces the older one instead of stacking.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        Intent acceptActionIntent  =  new Intent(context,  AmbulanceRequestService.class);
        acceptActionIntent.setAction("Accept");
        acceptActionIntent.putExtra("requestId", patientData.getPatientId());
        // The Accept and Reject intents differ by action, so they stay two PendingIntents despite
        // sharing request code 1. FLAG_CANCEL_CURRENT drops the pair from any earlier ambulance
        // notice, so the new requestId is the one delivered.
        PendingIntent pendingApiDetailIntent =  PendingIntent.getService(context, 1, acceptActionIntent,  PendingIntent.FLAG_CANCEL_CURRENT);

        Intent rejectActionIntent  =  new Intent(context,  AmbulanceRequestService.class);
        rejectActionIntent.putExtra("requestId", patientData.getPatientId());
        rejectActionIntent.setAction("Reject");
        PendingIntent rejectPendingIntent =  PendingIntent.getService(context, 1, rejectActionIntent,  PendingIntent.FLAG_CANCEL_CURRENT);

        // Both buttons are always added. AmbulanceRequestService turns the Accept action into
        // status 1 and anything else into 2.
        builder.addAction(R.drawable.app_icon,
                "Accept",pendingApiDetailIntent).addAction(R.drawable.app_icon,
                "Reject",rejectPendingIntent);

        String notificationMessage = notificationData.get("message");
        builder.setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText("Hey here are details of new request\n " + patientDetails.getName() + "Mobile Number "+patientDetails.getMobileNumber()+" address is "+ patientDetails.getAddress() ))
                .setContentTitle(notificationData.get("Ambulance Service"))
                .setContentText(notificationMessage)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        AppLogger.getInstance().log(AppLogger.LogLevel.Info, "PushNotification", "showAmbulanceNotification", "build ambulance push notification");

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(1, builder.build());
    }


}
