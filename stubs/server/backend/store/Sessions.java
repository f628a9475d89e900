// Part of the backend stand-in (see backend.Backend).
package backend.store;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Signed-in sessions. A sign-in endpoint issues one (backend.Call.startSession sends it as the
 * Set-Cookie and the Id1, Id2, Id3 and SRToken headers); the app sends them back as Cookie and
 * id1, id2, id3, srtoken, and a call is in that session only when all five match.
 */
public class Sessions {

    public static final String COOKIE = "PHPSESSID";

    public static class Session {
        public final long professionalId;
        public final String cookie = token();
        public final String id1 = token();
        public final String id2 = token();
        public final String id3 = token();
        public final String srToken = token();

        Session(long professionalId) {
            this.professionalId = professionalId;
        }
    }

    private final Map<String, Session> byCookie = new ConcurrentHashMap<>();

    public Session issue(long professionalId) {
        Session session = new Session(professionalId);
        byCookie.put(session.cookie, session);
        return session;
    }

    /** The session these values name, or null. */
    public Session check(String cookie, String id1, String id2, String id3, String srToken) {
        Session session = cookie == null ? null : byCookie.get(cookie);
        if (session == null || !session.id1.equals(id1) || !session.id2.equals(id2)
                || !session.id3.equals(id3) || !session.srToken.equals(srToken)) {
            return null;
        }
        return session;
    }

    public void drop(Session session) {
        byCookie.remove(session.cookie);
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
