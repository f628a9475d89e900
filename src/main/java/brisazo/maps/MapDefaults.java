/*
 * Holds a shared fallback map position as a static LatLng constant.
 */
package brisazo.maps;

import com.google.android.gms.maps.model.LatLng;

public class MapDefaults {

    // default location = Pune, India
    public static final LatLng defaultLocation = new LatLng(18.520430299999997, 73.8567437);
}
