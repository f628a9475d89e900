// Stand-in for com.google.android.gms.maps.model.Polyline (Google Play services Maps SDK). Replaces
// the obfuscated com.google.android.gms.maps.model.f.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A polyline made by GoogleMap.addPolyline. It keeps a copy of its options' state and the list of
 * polylines of the map it is on, so that remove() takes it off that map.
 */
public final class Polyline {

    private final List<Polyline> mapPolylines;
    private final List<LatLng> points;
    private final int color;
    private final float width;

    /**
     * Called by GoogleMap.addPolyline, which adds the polyline to mapPolylines.
     */
    public Polyline(PolylineOptions options, List<Polyline> mapPolylines) {
        this.mapPolylines = mapPolylines;
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public void remove() {
        mapPolylines.remove(this);
    }
}
