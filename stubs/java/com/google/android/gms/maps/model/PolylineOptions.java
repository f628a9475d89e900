// Stand-in for com.google.android.gms.maps.model.PolylineOptions (Google Play services Maps SDK).
// Replaces the obfuscated com.google.android.gms.maps.model.g.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Points, colour (ARGB, black by default) and width in pixels (10 by default) of a polyline.
 */
public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xff000000;
    private float width = 10.0f;

    public PolylineOptions() {
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
