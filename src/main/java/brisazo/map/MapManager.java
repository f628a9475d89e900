/*
 * Keeps one shared, editable list of map points and mirrors it on a Google Map as draggable
 * markers joined by a red polyline. init stores the context and asks the fragment for the map.
 * onMapReady then installs listeners that add a point on a map tap, move it on a marker drag and
 * delete it on an info-window tap, each followed by a redraw. Points passed to setPoints before
 * the map has loaded are only stored, and the map-loaded callback draws them. Marker tags hold
 * indexes into points, so after a removal all markers are cleared and re-added to renumber them.
 */
package brisazo.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.brisazo.professional.R;

import java.util.ArrayList;
import java.util.Collections;

import android.support.v4.app.ActivityCompat;
import brisazo.model.GeoPoint;

public class MapManager implements OnMapReadyCallback {
    private Context context;
    private GoogleMap map;
    private Polyline polyline;
    /**
     * Raised on each map tap and lowered on each removal; setPoints and clearPoints reset it to
     * zero. removeLastPoint acts only while it is above zero.
     */
    private int markerCount;
    private ArrayList<GeoPoint> points;
    private static MapManager instance;
    private String tag = "MapManager";
    /**
     * Set only by the map-loaded callback. Until then setPoints stores points without drawing
     * them.
     */
    private boolean mapReady = false;

    private MapManager() {
        points = new ArrayList<>();
    }

    /**
     * Lazily creates the one shared instance. Its point list lives on across calls to init, and
     * init must run before anything can appear on a map.
     */
    public static MapManager getInstance() {
        if (instance == null) {
            instance = new MapManager();
        }

        return instance;
    }

    /**
     * index is stored as the marker tag. The drag and removal listeners use it as an index into
     * points.
     */
    private void addMarker(LatLng point, int index) {
        MarkerOptions markerOptions = new MarkerOptions().position(point).title(context.getString(R.string.maps_tap_to_delete));
        Marker marker = map.addMarker(markerOptions);
        marker.setDraggable(true);
        marker.setTag(index);
    }

    private void drawPolyline(ArrayList<GeoPoint> points) {
        ArrayList<LatLng> positions = new ArrayList<>();
        for (GeoPoint p : points) {
            positions.add(p.toLatLng());
        }
        PolylineOptions polylineOptions = new PolylineOptions()
                .addAll(positions).color(Color.RED).width(5.0f);
        polyline = map.addPolyline(polylineOptions);
    }

    /**
     * Both callers run this only when there is at least one point, since
     * LatLngBounds.Builder.build throws IllegalStateException when nothing was included. The 80 is
     * padding, in pixels, around the bounds.
     */
    private void zoomToFitAll() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (GeoPoint p : points)
            builder.include(new LatLng(p.getLatitude(), p.getLongitude()));
        LatLngBounds bounds = builder.build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 80);

        map.animateCamera(cameraUpdate);
    }

    public void enableMyLocation(Context ctx) {
        // Either fine or coarse location permission is enough. The location dot is shown, but the
        // built-in my-location button is hidden.
        if (map != null && (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    /**
     * The map arrives later through onMapReady. Until then map is null, and the camera and
     * location methods do nothing.
     */
    public void init(Context ctx, SupportMapFragment mf) {
        this.context = ctx;
        mf.getMapAsync(this);
        polyline = null;
    }

    public void moveToLocation(Context ctx, LatLng location) {
        if (map != null) {
            // Zoom level 12 is applied every time, whatever the current zoom is.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, 12.0f);
            map.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void onMapReady(GoogleMap gmap) {
        map = gmap;
        // Draws points that were stored before the map finished loading, such as those passed to
        // setPoints earlier.
        gmap.setOnMapLoadedCallback(() -> {
            mapReady = true;
            if (!points.isEmpty()) {
                addAllMarkers();
                redrawPolyline();
                zoomToFitAll();
            }
        });
        gmap.setOnMapClickListener(point -> {
            // The new point's index, size minus one, becomes its marker tag.
            points.add(new GeoPoint(point.latitude, point.longitude));
            markerCount++;
            addMarker(point, points.size() - 1);
            redrawPolyline();
        });

        gmap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                int index = (Integer) marker.getTag();
                LatLng ll = marker.getPosition();
                Log.d(tag, index + " " + ll.latitude + " " + ll.longitude);
                marker.hideInfoWindow();
            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                int index = (Integer) marker.getTag();
                LatLng ll = marker.getPosition();
                // Updates the stored point in place through the tag index, so the list order and
                // every other marker's tag stay valid.
                points.get(index).setLatitude(ll.latitude);
                points.get(index).setLongitude(ll.longitude);
                redrawPolyline();
            }
        });

        // Returning true consumes the click, so the map skips its default handling and only the
        // info window carrying the delete hint is shown.
        gmap.setOnMarkerClickListener(marker -> {
            marker.showInfoWindow();
            return true;
        });

        gmap.setOnInfoWindowClickListener(marker -> {
            // The int cast selects List.remove(int index) instead of remove(Object). Removing
            // shifts the later points down, so all markers are cleared and re-added to renumber
            // their tags. For example, removing B from A, B, C leaves A and C tagged 0 and 1.
            points.remove((int) marker.getTag());
            markerCount--;
            map.clear();
            addAllMarkers();
            redrawPolyline();
        });
    }

    /**
     * Only moves the camera to the point at zoom 12; the points list is not changed.
     */
    public void addPoint(LatLng point) {
        if (map != null) {
            moveToLocation(context, point);
        }
    }

    /**
     * Builds a new GeoPoint from each input, so the caller's list itself is not kept. When the map
     * exists but has not loaded, drawing is left to the map-loaded callback. When there is no map
     * yet, the points wait for onMapReady.
     */
    public void setPoints(ArrayList<GeoPoint> points) {
        this.points = new ArrayList<>();
        for (GeoPoint p : points) {
            this.points.add(new GeoPoint(p));
        }
        markerCount = 0;
        if (map != null) {
            if(!mapReady)
                return;
            map.clear();
            if (!points.isEmpty()) {
                addAllMarkers();
                redrawPolyline();
                zoomToFitAll();
            }
        }
    }

    /**
     * Returns the internal list itself, so changes made by the caller show up in later redraws.
     */
    public ArrayList<GeoPoint> getPoints() {
        return points;
    }

    /**
     * Plain arithmetic mean of the latitudes and longitudes. An empty list divides by zero and
     * gives NaN coordinates, but redrawPolyline calls this only with two or more points.
     */
    public GeoPoint computeCentroid(ArrayList<GeoPoint> points) {

        double latitude = 0.0;
        double longitude = 0.0;


        for (GeoPoint point : points) {
            latitude += point.getLatitude();
            longitude += point.getLongitude();
        }

        latitude = latitude / points.size();
        longitude = longitude / points.size();
        return new GeoPoint(latitude, longitude);
    }

    public ArrayList<GeoPoint> sortPointsByAngle(ArrayList<GeoPoint> ps) {
        final GeoPoint centroid = computeCentroid(ps);

        // Sorts ps in place by each point's angle seen from the centroid: atan2 of the latitude
        // and longitude offsets, shifted into 0 to 360 degrees. Example with the centroid at 0,0:
        // a point 1 degree east is at 0, 1 degree north is at 90 and 1 degree south is at 270, so
        // the order runs counterclockwise from east.
        Collections.sort(ps, (p1, p2) -> {
            double p1AngleToCenter = (Math.toDegrees(Math.atan2(p1.getLatitude() - centroid.getLatitude(), p1.getLongitude() - centroid.getLongitude())) + 360) % 360;
            double p2AngleToCenter = (Math.toDegrees(Math.atan2(p2.getLatitude() - centroid.getLatitude(), p2.getLongitude() - centroid.getLongitude())) + 360) % 360;

            return p1AngleToCenter == p2AngleToCenter ? 0 : p1AngleToCenter > p2AngleToCenter ? 1 : -1;
        });

        return ps;
    }

    public void clearPoints() {
        if(map!=null)
            map.clear();
        points.clear();
        markerCount = 0;
        polyline = null;
    }

    /**
     * Joins the points in angle order around their centroid rather than in tap order. It sorts a
     * clone so that points keeps its order and the marker tags stay correct. With fewer than two
     * points nothing new is drawn.
     */
    public void redrawPolyline() {
        if (points.size() > 1) {
            ArrayList<GeoPoint> poly = (ArrayList<GeoPoint>) points.clone();
            poly = sortPointsByAngle(poly);
            // The old line is removed first so that only one polyline is on the map.
            if (polyline != null) {
                polyline.remove();
            }
            drawPolyline(poly);
        }
    }

    public void addAllMarkers() {
        // Each marker's tag is its position in points, which the drag and removal listeners rely
        // on.
        for (int i = 0; i < points.size(); i++) {
            LatLng ll = points.get(i).toLatLng();
            addMarker(ll, i);
        }
    }

    /**
     * Only tap-to-add and dragging are turned off; marker clicks and info-window deletion still
     * work.
     */
    public void removeListeners() {
        if (map != null) {
            map.setOnMapClickListener(null);
            map.setOnMarkerDragListener(null);
        }
    }

    /**
     * Drops the newest point and rebuilds the markers and the line the same way the info-window
     * removal does.
     */
    public void removeLastPoint() {
        if (markerCount > 0) {
            points.remove(points.size() - 1);
            markerCount--;
            map.clear();
            addAllMarkers();
            redrawPolyline();
        }
    }
}
