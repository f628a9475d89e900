// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Play services Maps SDK,
// support-library era: served versions extend the AndroidX Fragment).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A support Fragment that holds one GoogleMap. It is declared in layouts with
 * {@code <fragment android:name="com.google.android.gms.maps.SupportMapFragment">} and found by id.
 * Its view is an empty FrameLayout: nothing is drawn, the map only keeps what it is given.
 */
public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * Hands this fragment's map to the callback on the main thread, after the current message.
     * Every call gets the same map.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(this);
        }
        // The library throws IllegalStateException when this is called off the main thread; this
        // stub posts from any thread.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
