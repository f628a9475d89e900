// Stand-in for com.google.android.gms.maps.model.Marker (Google Play services Maps SDK). Replaces
// the obfuscated com.google.android.gms.maps.model.c.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker made by GoogleMap.addMarker. It keeps its state and the list of markers of the map it
 * is on, so that remove() and showInfoWindow() act on that map.
 */
public final class Marker {

    private final List<Marker> mapMarkers;
    private LatLng position;
    private final String title;
    private boolean draggable;
    private Object tag;
    private boolean infoWindowShown;

    /**
     * Called by GoogleMap.addMarker, which adds the marker to mapMarkers.
     */
    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        this.mapMarkers = mapMarkers;
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Moves the marker, as a drag does.
     */
    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public String getTitle() {
        return title;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * A map shows one info window at a time, so this hides the one of any other marker.
     */
    public void showInfoWindow() {
        for (Marker marker : mapMarkers) {
            marker.infoWindowShown = false;
        }
        // Only this flag is set: unlike the Maps SDK, nothing is drawn, and isInfoWindowShown just
        // reads it back.
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        mapMarkers.remove(this);
    }
}
