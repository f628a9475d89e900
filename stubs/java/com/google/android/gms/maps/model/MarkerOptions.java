// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Play services Maps SDK).
// Replaces the obfuscated com.google.android.gms.maps.model.d.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng latLng) {
        // Null is kept; the Maps SDK throws IllegalArgumentException for it.
        position = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
