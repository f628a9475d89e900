/*
 * Maps a Volley error to a small integer code and writes it to the app log. getVolleyErrorMessage
 * also shows a long toast to the user and, on an authentication failure, logs the user out locally
 * through LogoutUtils. getErrorCode only logs, for requests that have no screen to report to. Both
 * methods test the error's class in the same order and return the code of the first match.
 */
package brisazo.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.brisazo.professional.R;
import com.brisazo.professional.Utils.NetworkUtils;
import com.brisazo.professional.Utils.ToastUtils;

import brisazo.logging.AppLogger;

public class VolleyErrorHandler {

    /**
     * Codes returned by the two mapping methods. 0 is returned only where a branch assigns no
     * code.
     */
    public static class ErrorCode{
        //error code
        public static int timeout=1;
        public static int authFailure =2;//need to re-login
        public static int server = 3;
        public static int network = 4;
        public static int parse = 5;
        public static int unknown = 6;
    }

    /**
     * Needs a context that can show toasts and, for an auth failure, start an activity.
     * NoConnectionError is checked before NetworkError because Volley makes it a subclass; in the
     * other order it would fall into the generic network branch.
     */
    public static int getVolleyErrorMessage(Context ctx,VolleyError volleyError) {

        int errorCode = 0;
        if (volleyError instanceof TimeoutError) {
            errorCode = ErrorCode.timeout;
            ToastUtils.showLongToast(ctx, ctx.getResources().getString(R.string.volleyError_Timeout));
            // Only a timeout checks whether the device is online, so the log tells a timeout with
            // a connection apart from one without.
            if(NetworkUtils.isNetworkAvailable(ctx)){
                AppLogger.getInstance().log(AppLogger.LogLevel.Error,"VolleyErrorHandler","getVolleyError"
                        ,"error Response - network connection Error :: Device Online ::"+volleyError.getMessage());
            }else{
                AppLogger.getInstance().log(AppLogger.LogLevel.Error,"VolleyErrorHandler","getVolleyError"
                        ,"error Response - network connection Error :: Device Offline");
            }
        } else if (volleyError instanceof NoConnectionError) {
            // A lost connection returns the timeout code, 1, while showing the network message.
            errorCode = ErrorCode.timeout;
            ToastUtils.showLongToast(ctx, ctx.getResources().getString(R.string.volleyError_network));
            AppLogger.getInstance().log(AppLogger.LogLevel.Error,"VolleyErrorHandler","getVolleyError"
                    ,"error Response - connection error ::"+volleyError.getMessage());
        } else if (volleyError instanceof AuthFailureError) {
            // An auth failure returns 2 and also clears the session and sends the user to the
            // login screen.
            errorCode = ErrorCode.authFailure;
            ToastUtils.showLongToast(ctx, ctx.getResources().getString(R.string.volleyError_auth_failure));
            AppLogger.getInstance().log(AppLogger.LogLevel.Error,"VolleyErrorHandler","getVolleyError"
                    ,"error Response - connection error ::"+volleyError.getMessage());
            //Logout
            LogoutUtils.clearSessionAndRedirect(ctx);
        } else if (volleyError instanceof ServerError) {
            //Show a generic message
            errorCode = ErrorCode.server;
            ToastUtils.showLongToast(ctx, ctx.getResources().getString(R.string.volleyError_server));
            AppLogger.getInstance().log(AppLogger.LogLevel.Error,"VolleyErrorHandler","getVolleyError"
                    ,"error Response - server error ::"+volleyError.getMessage());
        } else if (volleyError instanceof NetworkError) {
            //Show generic message
            errorCode = ErrorCode.network;
            // Reached by NetworkError subclasses that the earlier checks did not match.
            ToastUtils.showLongToast(ctx, ctx.getResources().getString(R.string.volleyError_network));
            AppLogger.getInstance().log(AppLogger.LogLevel.Error,"VolleyErrorHandler","getVolleyError"
                    ,"error Response - network error ::"+volleyError.getMessage());

        } else if (volleyError instanceof ParseError) {
            //Show generic message
            errorCode = ErrorCode.parse;
            ToastUtils.showLongToast(ctx, ctx.getResources().getString(R.string.volleyError_parser));
            AppLogger.getInstance().log(AppLogger.LogLevel.Error,"VolleyErrorHandler","getVolleyError"
                    ,"error Response - server response(Parse) error ::"+volleyError.getMessage());
        }else{
            //Unknown error
            errorCode = ErrorCode.unknown;
            ToastUtils.showLongToast(ctx, ctx.getResources().getString(R.string.volleyError_unknown));
            AppLogger.getInstance().log(AppLogger.LogLevel.Error,"VolleyErrorHandler","getVolleyError"
                    ,"error Response - unknown :"+volleyError.getMessage());
        }
        return errorCode;
    }

    /**
     * Runs the same class checks as getVolleyErrorMessage, with no toasts and no logout.
     */
    public static int getErrorCode(VolleyError volleyError) {

        int errorCode = 0;
        if (volleyError instanceof TimeoutError) {
            errorCode = ErrorCode.timeout;
            AppLogger.getInstance().log(AppLogger.LogLevel.Error,"VolleyErrorHandler","getVolleyError"
                    ,"error Response - network connection Error ::"+volleyError.getMessage());
        } else if (volleyError instanceof NoConnectionError) {
            // No code is assigned in this branch, so a NoConnectionError returns 0.
            AppLogger.getInstance().log(AppLogger.LogLevel.Error,"VolleyErrorHandler","getVolleyError"
                    ,"error Response - connection error ::"+volleyError.getMessage());
        } else if (volleyError instanceof AuthFailureError) {
            errorCode = ErrorCode.authFailure;
            AppLogger.getInstance().log(AppLogger.LogLevel.Error,"VolleyErrorHandler","getVolleyError"
                    ,"error Response - Auth error ::"+volleyError.getMessage());
        } else if (volleyError instanceof ServerError) {
            errorCode = ErrorCode.server;
            AppLogger.getInstance().log(AppLogger.LogLevel.Error,"VolleyErrorHandler","getVolleyError"
                    ,"error Response - server error ::"+volleyError.getMessage());
        } else if (volleyError instanceof NetworkError) {
            errorCode = ErrorCode.network;
            AppLogger.getInstance().log(AppLogger.LogLevel.Error,"VolleyErrorHandler","getVolleyError"
                    ,"error Response - network error ::"+volleyError.getMessage());
        } else if (volleyError instanceof ParseError) {
            errorCode = ErrorCode.parse;
            AppLogger.getInstance().log(AppLogger.LogLevel.Error,"VolleyErrorHandler","getVolleyError"
                    ,"error Response - server response(Parse) error ::"+volleyError.getMessage());
        }else{
            //Unknown error
            errorCode = ErrorCode.unknown;
            AppLogger.getInstance().log(AppLogger.LogLevel.Error,"VolleyErrorHandler","getVolleyError"
                    ,"error Response - unknown :"+volleyError.getMessage());
        }
        return errorCode;
    }
}
