// Stand-in for com.google.android.gms.maps.model.LatLngBounds and its Builder (Google Play services
// Maps SDK). Replaces the obfuscated nested class LatLngBounds.a.
package com.google.android.gms.maps.model;

/**
 * A latitude/longitude rectangle. When west is east of east, it crosses the 180th meridian.
 */
public final class LatLngBounds {

    /**
     * Unlike the Maps SDK's class, equals is not overridden here, so two bounds with the same
     * corners are not equal; nor is this class Parcelable.
     */
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * The middle of the latitudes and of the longitudes, going east from west.
     */
    public LatLng getCenter() {
        double west = southwest.longitude;
        double east = northeast.longitude;
        if (east < west) {
            east += 360;
        }
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (west + east) / 2);
    }

    public static final class Builder {

        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder() {
        }

        /**
         * Grows the bounds to hold point. A longitude outside them widens whichever side makes the
         * smaller rectangle.
         */
        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(west)) {
                west = lng;
                east = lng;
            } else if (!containsLongitude(lng)) {
                if ((west - lng + 360) % 360 < (lng - east + 360) % 360) {
                    west = lng;
                } else {
                    east = lng;
                }
            }
            return this;
        }

        private boolean containsLongitude(double lng) {
            if (west <= east) {
                return west <= lng && lng <= east;
            }
            return west <= lng || lng <= east;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
