/*
 * Drives the location-area screens against the in-memory backend: the list of a professional's
 * named map areas, deleting one by a swipe and a confirm, and the editor that first shows help
 * videos and then lets the user draw an area by tapping the map. Each test signs in through
 * `areas()`, seeds the LocationAreas and Availability stores, and then works the views, dialogs,
 * map listeners and Robolectric shadows much as a finger would. Assertions read both the screens
 * and the stored Area objects. One test replaces the list endpoint with one that fails, so an
 * @After method registers the real LocationApi again before the next test.
 */
package com.brisazo.professional.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.Location.LocationActivity;
import com.brisazo.professional.UI.Location.LocationPreferencesActivity;
import com.brisazo.professional.testing.AppHarness;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;

import brisazo.maps.MapDefaults;
import brisazo.model.PoiGroup;
import backend.ApiFailure;
import backend.api.LocationApi;
import backend.store.Availability;
import backend.store.LocationAreas;
import backend.store.Professionals;

/**
 * Issue 12, location areas: the list, deleting one (and its errors), adding one after the help
 * videos, editing one, and the editor's camera (the best last-known fix, a searched place).
 */
public class LocationAreasTest extends AppHarness {

    /**
     * Set by `areas()`, and its id keys every seeded and stored area. The add test also reads its
     * `locationSubmitted` flag.
     */
    private Professionals.Professional me;

    @After
    public void restoreEndpoints() {
        // Undoes any endpoint that a test replaced on the shared backend, such as the failing
        // "Get_location_prefrence" handler, so it cannot leak into later tests.
        new LocationApi().register(backend);
    }

    private LocationAreas areas() {
        me = signIn();
        return backend.store(LocationAreas.class);
    }

    /**
     * Reads the arguments as latitude and longitude pairs; for example, (18.50, 73.80, 18.51,
     * 73.81) gives two points. An odd count throws when it reads past the end of the array.
     */
    private static List<LocationAreas.Point> points(double... latLngs) {
        List<LocationAreas.Point> points = new ArrayList<>();
        for (int i = 0; i < latLngs.length; i += 2) {
            points.add(new LocationAreas.Point(latLngs[i], latLngs[i + 1]));
        }
        return points;
    }

    /** The app from its start, the dashboard's drawer item Locations, and its list shown. */
    private LocationActivity openLocations() {
        LocationActivity screen = (LocationActivity) openFromDrawer(R.id.drawerLocations);
        // Waits for the adapter, which is set once the areas have loaded.
        assertTrue(idleUntil(() -> list(screen).getAdapter() != null, 10000));
        return screen;
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recyclerLocationPreferences);
    }

    private static List<String> names(Activity screen) {
        RecyclerView list = list(screen);
        List<String> names = new ArrayList<>();
        // Goes only over the children that are laid out, so it lists the rows on screen in their
        // current order.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.addAll(visibleTexts(list.getChildAt(i)));
        }
        return names;
    }

    private static boolean shows(Activity screen, String text) {
        // Searches the whole window's texts, so it also finds messages shown outside the list.
        return visibleTexts(screen.getWindow().getDecorView()).contains(text);
    }

    /** Drags the row from near its right edge to near the list's left edge, as a finger does, and lets go. */
    private static void swipeLeft(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The touch is at the row's vertical middle, so every event stays on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        float from = list.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        float x = from;
        for (int i = 1; i <= 16; i++) {
            // Sixteen moves 16 ms apart, going evenly from 90% to 5% of the list's width. For a
            // width of 1000 that is 900 − 850·i/16, ending at 50.
            x = from - (from - list.getWidth() * 0.05f) * i / 16;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 17 * 16, MotionEvent.ACTION_UP, x, y, 0));
        // The swipe's result is a delete confirmation, so it waits up to five seconds for an alert
        // to be showing.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
    }

    /** Swipes the row away and answers Yes to the delete alert. */
    private static void delete(LocationActivity screen, int position) {
        // Clears the alert from any earlier swipe so that a stale dialog cannot pass for this
        // one's confirmation.
        ShadowAlertDialog.reset();
        swipeLeft(list(screen), position);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the swipe asks to confirm", alert);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theListShowsTheAreasAndASwipeDeletesOne() {
        LocationAreas store = areas();
        store.add(me.id, "Home", points(18.50, 73.80, 18.51, 73.81, 18.50, 73.82));
        store.add(me.id, "Clinic", points(18.55, 73.90, 18.56, 73.91, 18.55, 73.92));
        LocationActivity screen = openLocations();
        assertEquals(Arrays.asList("Home", "Clinic"), names(screen));
        // In the plain list, the radio button for choosing a row is hidden.
        assertFalse(list(screen).getChildAt(0).findViewById(R.id.rbtnLocationSelect).isShown());

        delete(screen, 0);
        // The list reloads, and the deleted row is gone from both the screen and the store.
        assertTrue(idleUntil(() -> names(screen).equals(Arrays.asList("Clinic")), 10000));
        assertTrue(shows(screen, "Location deleted."));
        assertEquals(1, store.of(me.id).size());
        assertEquals("Clinic", store.of(me.id).get(0).name);

        // The row that moved up opens its own area.
        list(screen).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a row starts the editor with that row's area as a serialized PoiGroup under
        // "locationPref". Reading the name checks that the row which moved up after the delete is
        // bound to the right area.
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Clinic", ((PoiGroup) edit.getSerializableExtra("locationPref")).getName());
    }

    @Test
    public void aListTheServerRefusesSaysSo() {
        areas();
        // Every list request now fails with code 3. The @After method restores the real endpoint
        // afterwards.
        backend.register("Get_location_prefrence", call -> {
            throw new ApiFailure(3, "Try later");
        });
        Activity screen = openFromDrawer(R.id.drawerLocations);
        assertTrue(idleUntil(() -> shows(screen, "Could not load"), 10000));
    }

    @Test
    public void anAreaInUseOrAlreadyGoneIsNotDeleted() {
        LocationAreas store = areas();
        LocationAreas.Area clinic = store.add(me.id, "Clinic", points(18.55, 73.90, 18.56, 73.91, 18.55, 73.92));
        LocationAreas.Area old = store.add(me.id, "Old office", points(18.45, 73.70, 18.46, 73.71, 18.45, 73.72));
        // An availability slot whose selectedLocation is clinic's id, which makes the server
        // refuse to delete that area with error 2.
        backend.store(Availability.class).of(me.id).add(JsonParser.parseString("{\"availableDay\": 2, \"workingHours\":"
                + " [{\"startTime\": \"09:00:00\", \"endTime\": \"12:00:00\", \"selectedLocation\": " + clinic.id + "}]}").getAsJsonObject());
        LocationActivity screen = openLocations();

        // Error 2: a slot of the availability uses it.
        delete(screen, 0);
        assertTrue(idleUntil(() -> shows(screen, "This location is used by an availability slot and cannot be deleted."), 10000));
        // After the refusal, both names are shown again in their order, so the swiped row is not
        // left out of the list.
        assertTrue(idleUntil(() -> names(screen).equals(Arrays.asList("Clinic", "Old office")), 5000));

        // Error 1: it was deleted elsewhere meanwhile.
        store.remove(old);
        delete(screen, 1);
        assertTrue(idleUntil(() -> shows(screen, "This location no longer exists."), 10000));
        assertTrue(idleUntil(() -> names(screen).equals(Arrays.asList("Clinic", "Old office")), 5000));
        // Only clinic is left in the store: neither refused delete removed anything.
        assertEquals(1, store.of(me.id).size());
    }

    /** The map of the editor, as the app's MapManager got it. */
    private static GoogleMap map(FragmentActivity editor) {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) editor.getSupportFragmentManager().findFragmentById(R.id.frgLocationPrefMap)).getMapAsync(map::set);
        assertTrue(idleUntil(() -> map.get() != null, 5000));
        // Idles a further 200 ms after the map arrives and before it is returned.
        idleUntil(() -> false, 200);
        return map.get();
    }

    /** Taps the map at the points, as the user does. */
    private static void tap(GoogleMap map, LatLng... points) {
        for (LatLng point : points) {
            // Calls the click listener that the app set on the map, as a tap at that point would.
            map.getOnMapClickListener().onMapClick(point);
        }
    }

    /** The help video of the fragment shown: it is ready, paused, with the play button; played, it runs to its end and rewinds. */
    private static void checkHelpVideo(Activity editor) {
        PlayerView playerView = editor.findViewById(R.id.fragVideoPlayer).findViewById(R.id.playerView);
        Player player = playerView.getPlayer();
        ImageButton playPause = editor.findViewById(R.id.fragVideoPlayer).findViewById(R.id.btnPlayPause);
        assertTrue(idleUntil(() -> player.getPlaybackState() == Player.STATE_READY, 10000));
        assertFalse(player.getPlayWhenReady());
        assertNotNull(playPause.getDrawable());

        AtomicBoolean ended = new AtomicBoolean();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // Once it is true it stays true: the compare expects false, so later state changes
                // cannot reset it.
                ended.compareAndSet(false, state == Player.STATE_ENDED);
            }
        });
        AudioManager audio = (AudioManager) editor.getSystemService(Context.AUDIO_SERVICE);
        // Kept so the focus request made by the play tap can be told apart from any earlier one.
        ShadowAudioManager.AudioFocusRequest before = shadowOf(audio).getLastAudioFocusRequest();
        playPause.performClick();
        assertTrue(player.getPlayWhenReady());
        // Playing takes the audio focus, whose loss pauses it.
        ShadowAudioManager.AudioFocusRequest focus = shadowOf(audio).getLastAudioFocusRequest();
        assertTrue(focus != null && focus != before && focus.durationHint == AudioManager.AUDIOFOCUS_GAIN);
        // Played to its end, the video stops playing and is back at position 0 in the ready state,
        // which means it rewound instead of closing.
        assertTrue(idleUntil(() -> ended.get() && !player.getPlayWhenReady()
                && player.getPlaybackState() == Player.STATE_READY && player.getCurrentPosition() == 0, 15000));
        assertNotNull(playPause.getDrawable());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void addingAnAreaShowsBothHelpVideosThenSavesTheDrawnArea() {
        areas();
        LocationActivity list = openLocations();
        list.findViewById(R.id.fabLocationPrefAdd).performClick();
        LocationPreferencesActivity editor = (LocationPreferencesActivity) settle(500, 10000);

        // A new area starts on the help layout with the "Add Location" video, then the "Edit
        // Location" one, and only after two Continue taps on the map content.
        assertTrue(editor.findViewById(R.id.lytLocationHelp).isShown());
        assertTrue(shows(editor, "Add Location"));
        checkHelpVideo(editor);
        editor.findViewById(R.id.btnLocationHelpContinue).performClick();
        idleUntil(() -> shows(editor, "Edit Location"), 5000);
        assertTrue(shows(editor, "Done"));
        checkHelpVideo(editor);
        editor.findViewById(R.id.btnLocationHelpContinue).performClick();
        assertTrue(editor.findViewById(R.id.lytLocationContent).isShown());

        // No location permission: the map shows the default place.
        GoogleMap map = map(editor);
        // With no location permission granted, the camera starts at MapDefaults.defaultLocation.
        assertEquals(MapDefaults.defaultLocation, map.getCameraTarget());
        LatLng a = new LatLng(18.530, 73.840), b = new LatLng(18.540, 73.860), c = new LatLng(18.520, 73.870);
        tap(map, a, b, c);
        // Three taps give three markers joined by a single polyline.
        assertEquals(3, map.getMarkers().size());
        assertEquals(1, map.getPolylines().size());
        editor.findViewById(R.id.btnLocationPrefConfirm).performClick();
        // Confirming a drawn area shows the name field; the area is saved only when Set is tapped.
        assertTrue(editor.findViewById(R.id.etxtLocationPrefName).isShown());
        ((EditText) editor.findViewById(R.id.etxtLocationPrefName)).setText("Aundh");
        editor.findViewById(R.id.btnLocationPrefSet).performClick();

        assertTrue(idleUntil(editor::isFinishing, 10000));
        assertEquals("Location added.", ShadowToast.getTextOfLatestToast());
        List<LocationAreas.Area> stored = backend.store(LocationAreas.class).of(me.id);
        assertEquals(1, stored.size());
        assertEquals("Aundh", stored.get(0).name);
        assertEquals(3, stored.get(0).pois.size());
        // Points keep their tap order: the stored point at index 1 is the second tap, b.
        assertEquals(b.latitude, stored.get(0).pois.get(1).latitude, 1e-9);
        assertEquals(b.longitude, stored.get(0).pois.get(1).longitude, 1e-9);
        // Saving an area also sets the professional's `locationSubmitted` flag in the store.
        assertTrue(me.locationSubmitted);

        // Back on the list, it is loaded again.
        LocationActivity again = (LocationActivity) back();
        assertTrue(idleUntil(() -> names(again).equals(Arrays.asList("Aundh")), 10000));
    }

    @Test
    public void anAreaNeedsAtLeastThreePoints() {
        areas();
        LocationActivity list = openLocations();
        list.findViewById(R.id.fabLocationPrefAdd).performClick();
        LocationPreferencesActivity editor = (LocationPreferencesActivity) settle(500, 10000);
        // The skip menu item passes over the help videos straight to the map.
        shadowOf(editor).clickMenuItem(R.id.location_pref_skip);
        GoogleMap map = map(editor);

        editor.findViewById(R.id.btnLocationPrefConfirm).performClick();
        // With no points, Confirm shows the empty-area message.
        assertTrue(idleUntil(() -> shows(editor, "Please mark an area on the map."), 5000));
        tap(map, new LatLng(18.53, 73.84), new LatLng(18.54, 73.86));
        editor.findViewById(R.id.btnLocationPrefConfirm).performClick();
        // Two points give a different message, and the name field stays hidden.
        assertTrue(idleUntil(() -> shows(editor, "Please mark at least three points on the map."), 5000));
        assertFalse(editor.findViewById(R.id.etxtLocationPrefName).isShown());

        // Still drawing: a third point is taken, and then the area may be named.
        tap(map, new LatLng(18.52, 73.87));
        assertEquals(3, map.getMarkers().size());
        editor.findViewById(R.id.btnLocationPrefConfirm).performClick();
        assertTrue(editor.findViewById(R.id.etxtLocationPrefName).isShown());
        // Nothing is stored, because Set was never tapped.
        assertTrue(backend.store(LocationAreas.class).of(me.id).isEmpty());
    }

    @Test
    public void aRowOpensItsAreaToEditAndSavesTheChanges() {
        LocationAreas store = areas();
        LocationAreas.Area clinic = store.add(me.id, "Clinic", points(18.55, 73.90, 18.56, 73.91, 18.55, 73.92));
        LocationActivity list = openLocations();
        list(list).getChildAt(0).performClick();
        LocationPreferencesActivity editor = (LocationPreferencesActivity) settle(500, 10000);

        // Straight to the map, the saved points drawn and in view.
        assertTrue(editor.findViewById(R.id.lytLocationContent).isShown());
        // An existing area skips the help and opens on the map.
        assertFalse(editor.findViewById(R.id.lytLocationHelp).isShown());
        GoogleMap map = map(editor);
        assertTrue(idleUntil(() -> map.getMarkers().size() == 3, 5000));
        assertEquals(1, map.getPolylines().size());
        // The camera fits the saved points: southwest takes the smallest latitude and longitude
        // (18.55, 73.90), and northeast the largest (18.56, 73.92).
        assertEquals(new LatLng(18.55, 73.90), map.getCameraBounds().southwest);
        assertEquals(new LatLng(18.56, 73.92), map.getCameraBounds().northeast);

        // Drag the first point, add a fourth.
        Marker first = map.getMarkers().get(0);
        // Calls the drag listener's start and end around the new position, as a real drag would,
        // so the app takes the moved point.
        map.getOnMarkerDragListener().onMarkerDragStart(first);
        first.setPosition(new LatLng(18.54, 73.89));
        map.getOnMarkerDragListener().onMarkerDragEnd(first);
        tap(map, new LatLng(18.57, 73.93));
        editor.findViewById(R.id.btnLocationPrefConfirm).performClick();
        EditText name = editor.findViewById(R.id.etxtLocationPrefName);
        // The name field starts with the area's saved name.
        assertEquals("Clinic", name.getText().toString());
        name.setText("Clinic and ward");
        editor.findViewById(R.id.btnLocationPrefSet).performClick();

        assertTrue(idleUntil(editor::isFinishing, 10000));
        assertEquals("Location updated.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.of(me.id).size());
        // The same Area object in the store was changed in place, and there is still only one
        // area.
        assertEquals("Clinic and ward", clinic.name);
        assertEquals(4, clinic.pois.size());
        assertEquals(18.54, clinic.pois.get(0).latitude, 1e-9);
        assertEquals(73.93, clinic.pois.get(3).longitude, 1e-9);
    }

    @Test
    public void theMapCentresOnTheBestLastFixAndOnASearchedPlace() {
        areas();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Two fixes with both providers on: GPS is accurate to 20 m and network to 150 m, and a
        // smaller accuracy value means a closer fix.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 18.60, 73.75, 20));
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 18.40, 73.95, 150));

        LocationActivity list = openLocations();
        list.findViewById(R.id.fabLocationPrefAdd).performClick();
        LocationPreferencesActivity editor = (LocationPreferencesActivity) settle(500, 10000);
        // The map is obtained before skipping the help, and the camera is then checked after the
        // skip.
        GoogleMap map = map(editor);
        shadowOf(editor).clickMenuItem(R.id.location_pref_skip);
        // The GPS fix is the more accurate (the network one is too coarse to use).
        assertEquals(new LatLng(18.60, 73.75), map.getCameraTarget());
        assertTrue(map.isMyLocationEnabled());

        // A place search moves the camera there and adds no point.
        editor.findViewById(R.id.fabLocationPrefSearchPlace).performClick();
        Intent search = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(PlaceAutocomplete.ACTION, search.getAction());
        LatLng place = new LatLng(18.5590, 73.7868);
        // Hands the editor a place-search result with a Place at the given point, as the
        // autocomplete activity would return.
        shadowOf(editor).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra(PlaceAutocomplete.EXTRA_PLACE, new Place(place)));
        assertEquals(place, map.getCameraTarget());
        // A searched place only moves the camera; it adds no marker to the area.
        assertTrue(map.getMarkers().isEmpty());

        // With location services off, my location gives the default place and asks to turn them on.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        editor.findViewById(R.id.fabLocationPrefShowMyLocation).performClick();
        // With both providers off, my location falls back to the default place and shows the
        // prompt below.
        assertEquals(MapDefaults.defaultLocation, map.getCameraTarget());
        assertTrue(idleUntil(() -> shows(editor, "Please turn on location services."), 5000));
    }

    private static Location fix(String provider, double latitude, double longitude, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        // Stamped with the current time, so each fix is brand new when it is read.
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
