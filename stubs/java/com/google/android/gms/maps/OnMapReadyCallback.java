// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Play services Maps SDK,
// support-library era). Replaces the obfuscated com.google.android.gms.maps.e.
package com.google.android.gms.maps;

/**
 * Told once the map of a SupportMapFragment can be used.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
