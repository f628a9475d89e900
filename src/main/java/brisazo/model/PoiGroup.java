/*
 * NamedEntity subtype holding a named group of GeoPoint locations.
 */
package brisazo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PoiGroup extends NamedEntity implements Serializable {

    @SerializedName(value = "pois")
    private ArrayList<GeoPoint> pois;

    /**
     * Starts with an empty list. setPois replaces the list reference rather than copying it.
     */
    public PoiGroup() {
        super();
        pois = new ArrayList<>();
    }

    public ArrayList<GeoPoint> getPois() {
        return pois;
    }

    public void setPois(ArrayList<GeoPoint> pois) {
        this.pois = pois;
    }
}
