/*
 * Serializable latitude/longitude pair that Gson reads from JSON and that converts to a Maps
 * LatLng for drawing on a map.
 */
package brisazo.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GeoPoint implements Serializable, Cloneable {

    @SerializedName(value = "latitude")
    private double latitude;

    @SerializedName(value = "longitude")
    private double longitude;

    /**
     * Gson uses this no-argument constructor, so a point missing either key keeps 0 for that
     * coordinate.
     */
    public GeoPoint() {
        latitude = 0;
        longitude = 0;
    }

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Copies both coordinates. A null argument throws NullPointerException.
     */
    public GeoPoint(GeoPoint geoPoint) {
        this.latitude = geoPoint.latitude;
        this.longitude = geoPoint.longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Builds a new LatLng on each call, so changing this point later does not move LatLngs already
     * returned.
     */
    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

    /**
     * A shallow copy is complete here because both fields are primitive doubles.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
