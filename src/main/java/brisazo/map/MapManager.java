package brisazo.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.b;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.e;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.d;
import com.google.android.gms.maps.model.f;
import com.google.android.gms.maps.model.g;
import com.brisazo.professional.R;

import java.util.ArrayList;
import java.util.Collections;

import brisazo.permission.PermissionHelper;
import brisazo.model.GeoPoint;

/**
 * Process-wide singleton. The points list is the source of truth, and every marker's tag is its
 * index in that list, so markers must be rebuilt whenever points are removed or reordered.
 */
public class MapManager implements e {
    private Context context;
    private c map;
    private f polyline;
    private int markerCount;
    private ArrayList<GeoPoint> points;
    private static MapManager instance;
    private String tag = "MapManager";
    private boolean mapReady = false;

    private MapManager() {
        points = new ArrayList<>();
    }

    public static MapManager getInstance() {
        if (instance == null) {
            instance = new MapManager();
        }

        return instance;
    }

    /**
     * iter is stored as the marker tag. The drag and removal listeners use it as an index into
     * points.
     */
    private void addMarker(LatLng point, int iter) {
        d mo = new d().a(point).a(context.getString(R.string.maps_tap_to_delete));
        com.google.android.gms.maps.model.c mrk = map.a(mo);
        mrk.a(true);
        mrk.a(true);
        mrk.a(Integer.valueOf(iter));
    }

    private void drawPolyline(ArrayList<GeoPoint> points) {
        ArrayList<LatLng> positions = new ArrayList<>();
        for (GeoPoint p : points) {
            positions.add(p.toLatLng());
        }
        g mp = new g()
                .a(positions).a(Color.RED).a(5.0f);
        polyline = map.a(mp);
    }

    private void zoomToFitAll() {
        LatLngBounds.a builder = new LatLngBounds.a();
        for (GeoPoint p : points)
            builder.a(new LatLng(p.getLatitude(), p.getLongitude()));
        LatLngBounds bounds = builder.a();
        com.google.android.gms.maps.a cu = b.a(bounds, 80);

        map.b(cu);
    }

    public void enableMyLocation(Context ctx) {
        if (map != null && (PermissionHelper.checkPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                PermissionHelper.checkPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            map.a(true);
            map.b().a(false);
        }
    }

    public void init(Context ctx, SupportMapFragment mf) {
        this.context = ctx;
        mf.a(this);
        polyline = null;
    }

    public void moveToLocation(Context ctx, LatLng location) {
        if (map != null) {
            com.google.android.gms.maps.a cu = b.a(location, 12.0f);
            map.a(cu);
        }
    }

    @Override
    public void a(c gmap) {
        map = gmap;
        // Points set before the map was ready are drawn here. setPoints returns early until
        // mapReady is true.
        gmap.a(() -> {
            mapReady = true;
            if (!points.isEmpty()) {
                addAllMarkers();
                redrawPolyline();
                zoomToFitAll();
            }
        });
        gmap.a((c.b) point -> {
            points.add(new GeoPoint(point.a, point.b));
            markerCount++;
            // size() - 1 matches the numbering addAllMarkers gives, so tags stay 0..n-1.
            addMarker(point, points.size() - 1);
            redrawPolyline();
        });

        gmap.a(new c.e() {
            @Override
            public void a(com.google.android.gms.maps.model.c mk) {
                int iter = (Integer) mk.d();
                LatLng ll = mk.a();
                Log.d(tag, iter + " " + ll.a + " " + ll.b);
                mk.c();
            }

            @Override
            public void b(com.google.android.gms.maps.model.c mk) {

            }

            @Override
            public void c(com.google.android.gms.maps.model.c mk) {
                // Relies on the tag still matching the point's index in points.
                int iter = (Integer) mk.d();
                LatLng ll = mk.a();
                points.get(iter).setLatitude(ll.a);
                points.get(iter).setLongitude(ll.b);
                redrawPolyline();
            }
        });

        gmap.a(mk -> {
            mk.b();
            return true;
        });

        // The (int) cast unboxes the tag so List.remove(int) removes by index, not by object.
        gmap.a((c.a) mk -> {
            points.remove((int) mk.d());
            markerCount--;
            // All markers are rebuilt so the remaining tags are renumbered without a gap.
            map.a();
            addAllMarkers();
            redrawPolyline();
        });
    }

    public void addPoint(LatLng point) {
        if (map != null) {
            moveToLocation(context, point);
        }
    }

    /**
     * Stores copies, so changes to the caller's list or GeoPoints don't reach the map. markerCount
     * is reset to 0 even for a non-empty list, so removeLastPoint does nothing until new taps add
     * markers.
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
            map.a();
            // This tests the parameter, which shadows the field.
            if (!points.isEmpty()) {
                addAllMarkers();
                redrawPolyline();
                zoomToFitAll();
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<GeoPoint> getPoints() {
        return points;
    }

    /**
     * Plain arithmetic mean: (0,0) and (2,4) give (1,2). An empty list gives NaN for both values
     * (0.0 / 0).
     */
    public GeoPoint computeCentroid(ArrayList<GeoPoint> points) {

        Double latitude = 0.0;
        Double longitude = 0.0;


        for (GeoPoint point : points) {
            latitude += point.getLatitude();
            longitude += point.getLongitude();
        }

        latitude = latitude / points.size();
        longitude = longitude / points.size();
        return new GeoPoint(latitude, longitude);
    }

    /**
     * Sorts ps in place and returns the same list. Angles run 0–360 counter-clockwise from the
     * positive longitude axis, so a point due north of the centroid is at 90. Equal angles compare
     * as 0 and keep their order, since the sort is stable.
     */
    public ArrayList<GeoPoint> sortPointsByAngle(ArrayList<GeoPoint> ps) {
        final GeoPoint centroid = computeCentroid(ps);

        Collections.sort(ps, (p1, p2) -> {
            double p1AngleToCenter = (Math.toDegrees(Math.atan2(p1.getLatitude() - centroid.getLatitude(), p1.getLongitude() - centroid.getLongitude())) + 360) % 360;
            double p2AngleToCenter = (Math.toDegrees(Math.atan2(p2.getLatitude() - centroid.getLatitude(), p2.getLongitude() - centroid.getLongitude())) + 360) % 360;

            return p1AngleToCenter == p2AngleToCenter ? 0 : p1AngleToCenter > p2AngleToCenter ? 1 : -1;
        });

        return ps;
    }

    public void clearPoints() {
        if(map!=null)
            map.a();
        points.clear();
        markerCount = 0;
        polyline = null;
    }

    public void redrawPolyline() {
        // With fewer than two points the old polyline is left as it is.
        if (points.size() > 1) {
            // Sorting a clone keeps points in insertion order, which the marker index tags depend
            // on.
            ArrayList<GeoPoint> poly = (ArrayList<GeoPoint>) points.clone();
            poly = sortPointsByAngle(poly);
            if (polyline != null) {
                polyline.a();
            }
            drawPolyline(poly);
        }
    }

    public void addAllMarkers() {
        for (int i = 0; i < points.size(); i++) {
            LatLng ll = points.get(i).toLatLng();
            addMarker(ll, i);
        }
    }

    public void removeListeners() {
        if (map != null) {
            map.a((c.b) null);
            map.a((c.e) null);
        }
    }

    public void removeLastPoint() {
        // markerCount only rises in the tap listener, which exists only once map is set, so map is
        // non-null here.
        if (markerCount > 0) {
            points.remove(points.size() - 1);
            markerCount--;
            map.a();
            addAllMarkers();
            redrawPolyline();
        }
    }
}
