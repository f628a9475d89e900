/*
 * A service that registers itself for GPS and network updates as soon as it is created and keeps
 * the newest fix in the location field. onCreate must store the service as its context before
 * calling updateLocation, which depends on it. After that, onLocationChanged replaces the fix and
 * onDestroy unregisters the listener. The service cannot be bound, and the start actions it
 * recognises change nothing.
 */
package com.brisazo.professional.Business.Location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import brisazo.crash.CrashReporter;

public class LocationTracker extends Service implements LocationListener
{
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    protected LocationManager locationManager;
    Location location;
    private Context context;
    double latitude;
    double longitude;
    /**
     * Set to true once either provider is enabled, and nothing sets it back to false.
     */
    boolean locationAvailable = false;

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;
        updateLocation();
    }

    /**
     * Can be called again to refresh. It re-reads provider state and returns the resulting fix. If
     * a provider call throws, for instance without location permission, the exception goes to
     * CrashReporter and the fix held so far is returned.
     */
    public Location updateLocation(){

        try
        {
            locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!gpsEnabled && !networkEnabled)
            {

            }
            else
            {
                locationAvailable = true;

                if (gpsEnabled) {
                    if (location == null) {
                        // Asks for updates at most every 50 000 ms with no minimum distance. GPS
                        // is registered only while no fix is held. Called from onCreate, this runs
                        // on the main thread, whose looper delivers the callbacks.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 50000, 0, this);
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {

                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }


                if (networkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            50000, 0, this);
                    if (locationManager != null) {
                        // When the network provider is on, its last known fix overwrites the one
                        // from GPS, even when it is null, and that is what the method returns.
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }

            }

        }
        catch (Exception e)
        {
            CrashReporter.report(e);
        }
        return location;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // a restart brings a null intent, and a plain start no action
        String action = intent != null && intent.getAction() != null ? intent.getAction() : "";

        switch (action) {
            case "ACTION_START_FOREGROUND_SERVICE":

                break;

            case "ACTION_STOP_FOREGROUND_SERVICE":


                break;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // the updates asked for in updateLocation end with the service
        if (locationManager != null)
            locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {

        // Only the location field follows updates. latitude and longitude keep the values set in
        // updateLocation.
        this.location = location;
        System.out.println("alex ");

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
