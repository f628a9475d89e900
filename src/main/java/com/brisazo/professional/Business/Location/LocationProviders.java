/*
 * Asks the system LocationManager which providers are on and which cached fix is most accurate. It
 * is a lazily created singleton that keeps no state beyond the instance.
 */
package com.brisazo.professional.Business.Location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class LocationProviders
{
    private static LocationProviders instance = null;

    private LocationProviders()
    {
    }

    public static LocationProviders getInstance()
    {
        if (instance == null)
            instance = new LocationProviders();

        return instance;
    }

    public List<String> getEnabledProviders(Context context)
    {
        return ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).getProviders(true);
    }

    public Boolean isLocationEnabled(Context context)
    {
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

        return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Walks the enabled providers from last to first and keeps the fix with the smallest accuracy
     * radius strictly below 100 m. For example, network at 35 followed by gps at 20 yields gps. It
     * returns null when no cached fix is under 100 m, and on a tie the provider later in the list
     * wins.
     */
    public Location getBestLastLocation(Context context)
    {
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

        Location location = null;
        float bestAccuracy = 100.0F;

        List<String> providers = getEnabledProviders(context);

        for (int i = providers.size() - 1; i >= 0; i--) {
            Location tempLocation = locationManager.getLastKnownLocation(providers.get(i));
            if (tempLocation != null && tempLocation.getAccuracy() < bestAccuracy) {
                location = tempLocation;
                bestAccuracy = tempLocation.getAccuracy();
            }
        }

        return location;
    }
}
