// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Play services Maps SDK).
// Replaces the obfuscated com.google.android.gms.maps.b.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Centres the camera on latLng at the given zoom level.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        // This stub needs no MapsInitializer; the library's factory throws until maps are
        // initialized.
        return new CameraUpdate(latLng, zoom, null, 0);
    }

    /**
     * Fits bounds inside the map, padding pixels in from each edge, at the highest zoom that fits.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, 0, bounds, padding);
    }
}
