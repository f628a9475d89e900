// Part of the backend stand-in (see backend.Backend).
package backend.store;

/**
 * The limits the backend sets for every professional's sessions (Get_restrication_details.php):
 * how near the patient, in metres, a session may be started or completed, and the duration,
 * in minutes, that goes with it.
 */
public class Restrictions {

    public volatile int distance;
    public volatile int duration;
}
