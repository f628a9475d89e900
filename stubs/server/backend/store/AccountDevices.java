// Part of the backend stand-in (see backend.Backend).
package backend.store;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The devices (ids in Devices) each account has signed in on. A login from a device not yet on the
 * account's list is refused with error 1 while the list is full; the app then lists them
 * (Get_device.php) and removes one (Remove_device.php).
 */
public class AccountDevices {

    /** Devices one account may be signed in on. */
    public static final int LIMIT = 2;

    private final Map<Long, List<Long>> byProfessional = new ConcurrentHashMap<>();

    /** The account's device ids, oldest first (a live list). */
    public List<Long> of(long professionalId) {
        return byProfessional.computeIfAbsent(professionalId, id -> new CopyOnWriteArrayList<>());
    }
}
