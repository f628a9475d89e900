// Stand-in for com.google.android.gms.location.places.Place (Google Play services Places, legacy
// API). Replaces brisazo.place.PlaceResult.
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place picked in the autocomplete screen. It is Parcelable so that it can travel in the result
 * Intent under PlaceAutocomplete.EXTRA_PLACE.
 */
public final class Place implements Parcelable {

    private final LatLng latLng;

    public Place(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the latitude and longitude are parcelled; the library's Place also has an id, name
        // and address, which this stub lacks.
        dest.writeDouble(latLng.latitude);
        dest.writeDouble(latLng.longitude);
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel source) {
            return new Place(new LatLng(source.readDouble(), source.readDouble()));
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
