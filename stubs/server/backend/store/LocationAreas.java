// Part of the backend stand-in (see backend.Backend).
package backend.store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** The professionals' location areas (named polygons), as the app reads them (brisazo.model.PoiGroup). */
public class LocationAreas {

    public static class Point {
        public double latitude;
        public double longitude;

        public Point(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static class Area {
        public final long id;
        final transient long professionalId;
        public String name;
        public List<Point> pois;

        Area(long id, long professionalId) {
            this.id = id;
            this.professionalId = professionalId;
        }
    }

    private final AtomicLong lastId = new AtomicLong();
    private final Map<Long, Area> areas = new ConcurrentHashMap<>();

    /** A new area of the professional under the next id. */
    public Area add(long professionalId, String name, List<Point> pois) {
        Area area = new Area(lastId.incrementAndGet(), professionalId);
        area.name = name;
        area.pois = pois;
        areas.put(area.id, area);
        return area;
    }

    /** The area with this id if it is the professional's, else null. */
    public Area of(long professionalId, long id) {
        Area area = areas.get(id);
        return area != null && area.professionalId == professionalId ? area : null;
    }

    /** The professional's areas, oldest first. */
    public List<Area> of(long professionalId) {
        List<Area> list = new ArrayList<>();
        for (long id = 1; id <= lastId.get(); id++) {
            Area area = areas.get(id);
            if (area != null && area.professionalId == professionalId) {
                list.add(area);
            }
        }
        return list;
    }

    public void remove(Area area) {
        areas.remove(area.id);
    }
}
