/*
 * A singleton wrapper over one SharedPreferences file. Each method looks the file up from the
 * Context passed in, so the object holds no Context and works from any component. Every setter
 * writes with commit, which finishes the disk write before the setter returns, so the calling
 * thread is blocked on file I/O. Getters read the copy Android keeps in memory for the process.
 */
package brisazo.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App state that is not profile data, in its own "appPreferences" file, so the device id and the
 * push token survive a logout (which clears "profilePreferences" and "ServerPrefs"). Each getter
 * returns its default (0, "" or false) when the key has never been set.
 */
public class AppPrefs {

    private static final String PREFS_NAME = "appPreferences";

    private static AppPrefs instance = null;

    private AppPrefs() {
    }

    public static AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }

        return instance;
    }

    /**
     * MODE_PRIVATE limits the file to this app. Android caches each named preferences file per
     * process, so repeated lookups reuse one object.
     */
    private SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 when the device has not been registered.
     */
    public long getDeviceId(Context ctx) {
        return getPrefs(ctx).getLong("deviceId", 0);
    }

    public void setDeviceId(Context ctx, long deviceId) {
        // A stored 0 reads the same as a device that has never been registered.
        getPrefs(ctx).edit().putLong("deviceId", deviceId).commit();
    }

    public String getToken(Context ctx) {
        return getPrefs(ctx).getString("token", "");
    }

    public void saveToken(Context ctx, String token) {
        getPrefs(ctx).edit().putString("token", token).commit();
    }

    public boolean isLoggedIn(Context ctx) {
        return getPrefs(ctx).getBoolean("loggedIn", false);
    }

    public void setLoggedIn(Context ctx, boolean loggedIn) {
        getPrefs(ctx).edit().putBoolean("loggedIn", loggedIn).commit();
    }

    /**
     * 1 verified, 2 needs details, 3 rejected, 4 in progress; 0 when never set.
     */
    public int getDocumentVerificationStatus(Context ctx) {
        // Any other stored number reads back unchanged.
        return getPrefs(ctx).getInt("documentVerificationStatus", 0);
    }

    public void setDocumentVerificationStatus(Context ctx, int status) {
        getPrefs(ctx).edit().putInt("documentVerificationStatus", status).commit();
    }

    public boolean isDocumentationComplete(Context ctx) {
        // Only status 1 counts as complete: 2, 3, 4 and the unset 0 all give false.
        return getDocumentVerificationStatus(ctx) == 1;
    }

    public boolean isLocationSubmitted(Context ctx) {
        return getPrefs(ctx).getBoolean("locationSubmitted", false);
    }

    public void setLocationSubmitted(Context ctx, boolean submitted) {
        getPrefs(ctx).edit().putBoolean("locationSubmitted", submitted).commit();
    }

    public boolean isBankDetailsSubmitted(Context ctx) {
        return getPrefs(ctx).getBoolean("bankDetailsSubmitted", false);
    }

    public void setBankDetailsSubmitted(Context ctx, boolean submitted) {
        getPrefs(ctx).edit().putBoolean("bankDetailsSubmitted", submitted).commit();
    }

    /**
     * True while a profile edit has not yet been synced with the server.
     */
    public boolean isProfileSyncPending(Context ctx) {
        return getPrefs(ctx).getBoolean("profileSyncPending", false);
    }

    public void setProfileSyncPending(Context ctx, boolean pending) {
        getPrefs(ctx).edit().putBoolean("profileSyncPending", pending).commit();
    }

    public void setProfileFetched(Context ctx, boolean fetched) {
        getPrefs(ctx).edit().putBoolean("profileFetched", fetched).commit();
    }

    public void setAvailable(Context ctx, boolean available) {
        getPrefs(ctx).edit().putBoolean("available", available).commit();
    }

    /**
     * The geofence radius in metres. 0 until the dashboard has fetched it, so no start or complete
     * passes the distance check before then.
     */
    public int getRestrictionDistance(Context ctx) {
        return getPrefs(ctx).getInt("restrictionDistance", 0);
    }

    public void setRestrictionDistance(Context ctx, int distance) {
        getPrefs(ctx).edit().putInt("restrictionDistance", distance).commit();
    }

    public void setRestrictionDuration(Context ctx, int duration) {
        getPrefs(ctx).edit().putInt("restrictionDuration", duration).commit();
    }

    public boolean isEditable(Context ctx) {
        return getPrefs(ctx).getBoolean("editable", false);
    }

    public void setEditable(Context ctx, boolean editable) {
        getPrefs(ctx).edit().putBoolean("editable", editable).commit();
    }

    /**
     * Increments the stored counter and returns it: 1, 2, 3... Used as notification ids and
     * PendingIntent request codes.
     */
    public synchronized int nextNotificationId(Context ctx) {
        // The method is synchronized on the singleton, so two threads cannot read the same count
        // and both return it. Because of the commit, the counter also survives restarts. For
        // example, a stored 6 returns 7 and stores 7. Past Integer.MAX_VALUE, the +1 wraps to
        // Integer.MIN_VALUE.
        int id = getPrefs(ctx).getInt("notificationCounter", 0) + 1;
        getPrefs(ctx).edit().putInt("notificationCounter", id).commit();
        return id;
    }

    /**
     * The id of the last notification the server sent.
     */
    public void storeNotificationId(Context ctx, long notificationId) {
        // Kept under its own key, apart from notificationCounter, so a server id never overwrites
        // the local counter or the other way round.
        getPrefs(ctx).edit().putLong("notificationId", notificationId).commit();
    }
}
