/*
 * Ends the user's session both on the server and on the device. logout queues a POST to the logout
 * endpoint carrying the current session headers. Without waiting for the reply, it then wipes
 * cookies and the stored session, profile and login state, and opens the login screen on a fresh
 * task. clearSessionAndRedirect is public so that other code, such as the auth-failure path in
 * VolleyErrorHandler, can log out locally without calling the server.
 */
package brisazo.network;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.Business.Notification.PushNotificationHelper;
import com.brisazo.professional.UI.Login.LoginActivity;

import java.util.Map;

import org.json.JSONObject;

import brisazo.storage.AppPrefs;
import brisazo.storage.ProfileStore;
import brisazo.storage.ServerStore;
import brisazo.logging.AppLogger;

public class LogoutUtils {



    private static void callLogoutApi(){

        // The reply and any error are only logged; neither one changes what logout does locally.
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleLogoutResponse(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHandler.getErrorCode(error);
            }
        };

        String url = "https://app.example/API/Logout.php";

        // The session's headers are taken now: logout clears them right after this call, before
        // the network thread would read them, and Logout.php must know which session to end.
        final Map<String, String> headers = ApplicationController.getInstance().getIds();
        headers.put("Cookie", ApplicationController.getInstance().getCookie());
        headers.put("Referer", url);
        ApplicationController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.POST, url, null, responseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        });
    }

    public static void logout(Context context){
        // The request is only queued here; the local cleanup below runs at once, without waiting
        // for the reply.
        callLogoutApi();

        clearSessionAndRedirect(context);

    }

    private static void handleLogoutResponse(JSONObject jsonObject){
        AppLogger.getInstance().log(AppLogger.LogLevel.Info,"LogoutHandler","callLogoutAPI","Success");
    }

    public static void clearSessionAndRedirect(Context context){

        //clear cookies and session
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // API 22 (Lollipop MR1) and later remove cookies directly and flush the change to
            // storage. Older versions go through CookieSyncManager.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }else{
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }

        // Clears the stored session, the profile and the logged-in flag, so the app starts logged
        // out next time.
        ServerStore.getInstance().clearSession(context);
        ProfileStore.getInstance().clearProfile(context);

        AppPrefs.getInstance().setLoggedIn(context,false);

        PushNotificationHelper.removeAllNotifications(context);

        Intent gotoLoginIntent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-activity context start the activity. CLEAR_TASK removes every
        // earlier activity, so Back cannot return to logged-in screens.
        gotoLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(gotoLoginIntent);
    }



}
