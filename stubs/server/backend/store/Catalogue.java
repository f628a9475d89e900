// Part of the backend stand-in (see backend.Backend).
package backend.store;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/** The types of professional (services) and their sub-types, as {id, name} pairs. */
public class Catalogue {

    public static class Entry {
        public final long id;
        public final String name;

        Entry(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final AtomicLong lastId = new AtomicLong();
    private final List<Entry> services = new CopyOnWriteArrayList<>();
    private final Map<Long, List<Entry>> subServices = new ConcurrentHashMap<>();

    public Entry addService(String name) {
        Entry service = new Entry(lastId.incrementAndGet(), name);
        services.add(service);
        return service;
    }

    public Entry addSubService(long serviceId, String name) {
        Entry subService = new Entry(lastId.incrementAndGet(), name);
        subServicesOf(serviceId).add(subService);
        return subService;
    }

    public List<Entry> services() {
        return services;
    }

    public List<Entry> subServicesOf(long serviceId) {
        return subServices.computeIfAbsent(serviceId, id -> new CopyOnWriteArrayList<>());
    }
}
