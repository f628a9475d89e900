// Stand-in for com.google.android.gms.location.places.ui.PlaceAutocomplete (Google Play services
// Places, legacy API). Replaces brisazo.placesearch.PlaceSearchHelper (and its Builder).
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

/**
 * The place search screen is started for a result with the Intent that IntentBuilder builds. Its
 * result Intent carries a Place under EXTRA_PLACE (RESULT_OK) or a Status under EXTRA_STATUS
 * (RESULT_ERROR); getPlace and getStatus read them back.
 */
public class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;
    public static final int RESULT_ERROR = 2;

    /** Action of the Intent that starts the place search (the stand-in's own). */
    public static final String ACTION = "stubs.places.PLACE_AUTOCOMPLETE";
    /** Extra of the search Intent: the mode it was built with. */
    public static final String EXTRA_MODE = "stubs.places.mode";
    /** Extra of a result Intent: the picked Place. */
    public static final String EXTRA_PLACE = "stubs.places.place";
    /** Extra of a result Intent: the Status of a failed search. */
    public static final String EXTRA_STATUS = "stubs.places.status";

    private PlaceAutocomplete() {
    }

    public static class IntentBuilder {

        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        /**
         * The stand-in needs no Play services, so neither exception is ever thrown.
         */
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException,
                GooglePlayServicesNotAvailableException {
            // The library's Intent opens Play services' search screen. This one carries only the
            // stub's own action and the mode, and it ignores the activity argument.
            return new Intent(ACTION).putExtra(EXTRA_MODE, mode);
        }
    }

    public static Place getPlace(Context context, Intent intent) {
        intent.setExtrasClassLoader(Place.class.getClassLoader());
        return intent.getParcelableExtra(EXTRA_PLACE);
    }

    public static Status getStatus(Context context, Intent intent) {
        intent.setExtrasClassLoader(Status.class.getClassLoader());
        return intent.getParcelableExtra(EXTRA_STATUS);
    }
}
