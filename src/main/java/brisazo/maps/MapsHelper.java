package brisazo.maps;

import android.content.Context;

import com.brisazo.professional.R;

public class MapsHelper {

    /**
     * Builds a Google Static Maps image URL centred on the given coordinates with a red marker there.
     */
    public static String getStaticMapUrl(Context context, double latitude, double longitude) {
        // Coordinates use Java's default double-to-string form. %7C is the URL-encoded pipe that
        // separates the marker style from its position.
        return "https://maps.googleapis.com/maps/api/staticmap?" + "center=" +
                latitude + "," + longitude + "&zoom=12&size=600x300&markers=color:red%7C"+ latitude + ","+ longitude +  "&key=" + context.getString(R.string.google_maps_api_key);
    }

    public static final String[] supportEmails = {"support@app.example"};
}
