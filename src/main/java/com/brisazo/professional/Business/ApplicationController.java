/*
 * Holds what the whole process shares: a Gson that reads the API's dates, one lazily built Volley
 * queue whose host can be redirected, stored session data, and crash handling set up at start-up.
 * The constructor fills the static gson before Android calls onCreate. onCreate then publishes the
 * instance, configures mail and logging, and installs the default uncaught-exception handler.
 * Other classes read gson and getInstance directly, so both are null until this object has been
 * built.
 */
package com.brisazo.professional.Business;

import android.app.Application;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.brisazo.professional.UI.ErrorActivity;
import com.brisazo.professional.Utils.DateUtils;
import com.calbetra.logger.Business.ReportIssue.EmailExceptionService;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import brisazo.config.LoggerConfig;
import brisazo.logging.AppLogger;
import brisazo.maps.MapsHelper;
import brisazo.mail.MailSender;
import brisazo.storage.ServerStore;

public class ApplicationController extends Application {

    /**
     * Stays null until onCreate runs, and getInstance returns it as is.
     */
    private static ApplicationController instance;
    private RequestQueue requestQueue;
    /**
     * Static, but assigned in the instance constructor. It is null until the application object
     * exists, and each new controller replaces it.
     */
    public static Gson gson;
    public ApplicationController()
    {
        // dateDeserializer is a field initializer, which Java runs before this constructor body,
        // so it is already set here. Reading any Date value goes through it.
        GsonBuilder builder = new GsonBuilder()
                .setLenient()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .registerTypeAdapter(Date.class, dateDeserializer);

        gson = builder.create();
    }

    public static ApplicationController getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same tag and skips the response cache, so repeated calls always
        // reach the server.
        req.setTag("1");

        // Disable the cache
        req.setShouldCache(false);

        // Add the request to the RequestQueue.
        getRequestQueue().add(req);
    }

    public final void storeCookie(String cookie) {
        ServerStore.getInstance().setCookie(getApplicationContext(), cookie);
    }

    public void storeIds(Map<String, String> ids) {
        ServerStore.getInstance().saveIds(getApplicationContext(), ids);
    }

    public RequestQueue getRequestQueue() {

        if (requestQueue == null) {
            // Create the API Request Queue
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(url -> System.getProperty("apiServer") == null
                    ? url : url.replaceFirst("^[A-Za-z]+://[^/]+", System.getProperty("apiServer"))));
        }

        return requestQueue;
   }

    public Map<String, String> getIds() {
        return ServerStore.getInstance().getIds(getApplicationContext());
    }

    public final String getCookie() {
        return ServerStore.getInstance().getCookie(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        MailSender.getInstance().configure(getFilesDir().getPath() + "",
                "app@acme.example",
                "<MAIL_PASSWORD>",
                MapsHelper.supportEmails,
                "Acme Home Care Professional App",
                "mail.acme.example",
                "587",
                "");

        AppLogger.getInstance().log(AppLogger.LogLevel.Info, "ApplicationController", "onCreate", "Logger Started");

        // This intent is built once and reused on every crash, and each crash overwrites its
        // Throwable extra. NEW_TASK is required because the start comes from the application
        // context, and CLEAR_TASK drops the existing back stack.
        Intent crashReportingIntent = new Intent(getApplicationContext(), ErrorActivity.class);
        // an uncaught exception is mailed and shown on the error screen, in a new process
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            startService(new Intent(this, EmailExceptionService.class).putExtra("Config", LoggerConfig.getInstance()).putExtra("Throwable", throwable));
            startActivity(crashReportingIntent.putExtra("Throwable", throwable).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            // The earlier default handler is never called, so this kill is what ends the crashed
            // process.
            android.os.Process.killProcess(android.os.Process.myPid());
        });
    }

    /**
     * Turns each JSON date into a Date by passing its string form to
     * DateUtils.parseDateTimeFromDatabase. An object or null value makes getAsString throw.
     */
    JsonDeserializer<Date> dateDeserializer = new JsonDeserializer<Date>()
    {
        @Override
        public Date deserialize(JsonElement apiData, Type type, JsonDeserializationContext jsonDeserializationContext) {
            return parseDate(apiData, type, jsonDeserializationContext);
        }

        public Date parseDate(JsonElement apiData, Type type, JsonDeserializationContext jsonDeserializationContext) {

            return DateUtils.parseDateTimeFromDatabase(apiData.getAsString());
        }
    };
}
