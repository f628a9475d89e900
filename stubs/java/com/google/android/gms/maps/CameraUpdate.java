// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Play services Maps SDK).
// Replaces the obfuscated com.google.android.gms.maps.a.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move made by CameraUpdateFactory: either a target with a zoom, or bounds with a padding
 * in pixels. GoogleMap.moveCamera / animateCamera apply it.
 */
public final class CameraUpdate {

    /**
     * The library's CameraUpdate is opaque; here GoogleMap reads these fields directly.
     */
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
