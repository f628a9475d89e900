/*
 * Reports whether the device has a connected network by asking the connectivity service for its
 * active network.
 */
package com.brisazo.professional.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * True when there is an active, connected network. A missing connectivity service counts as
     * no network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;
        // Only a network that is connected now counts; one that is present but still connecting
        // gives false.
        return networkInfo != null && networkInfo.isConnected();
    }
}
