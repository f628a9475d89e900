// Part of the backend stand-in (see Backend).
package backend;

import backend.store.Sessions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** One request to an endpoint: what the app sent, and the session it belongs to. */
public final class Call {

    private final Backend backend;
    private final String name;
    private final HttpExchange exchange;
    private final byte[] body;

    Call(Backend backend, String name, HttpExchange exchange) throws IOException {
        this.backend = backend;
        this.name = name;
        this.exchange = exchange;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        body = out.toByteArray();
    }

    public Backend backend() {
        return backend;
    }

    public <T> T store(Class<T> kind) {
        return backend.store(kind);
    }

    /** The request's path, e.g. {@code /files/3/photo.jpg}. */
    public String path() {
        return exchange.getRequestURI().getPath();
    }

    /** The endpoint name, as in {@code /API/<name>.php}. */
    public String name() {
        return name;
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    /** A request header by name, any case; null when absent. */
    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public byte[] body() {
        return body;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The JSON object the app posted; an empty object for an empty body. */
    public JsonObject json() {
        return text().trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text()).getAsJsonObject();
    }

    /** The parts of a multipart upload. */
    public List<Multipart.Part> parts() {
        return Multipart.parse(header("Content-Type"), body);
    }

    /** The named part of a multipart upload, or null. */
    public Multipart.Part part(String name) {
        for (Multipart.Part part : parts()) {
            if (name.equals(part.name)) {
                return part;
            }
        }
        return null;
    }

    /** This call's session; an endpoint that needs one calls this, and without one it answers HTTP 401. */
    public Sessions.Session session() {
        Sessions.Session session = backend.store(Sessions.class).check(cookie(Sessions.COOKIE),
                header("id1"), header("id2"), header("id3"), header("srtoken"));
        if (session == null) {
            throw ApiFailure.unauthorized();
        }
        return session;
    }

    /** Signs the professional in: a new session, sent as Set-Cookie and the Id1, Id2, Id3, SRToken headers. */
    public Sessions.Session startSession(long professionalId) {
        Sessions.Session session = backend.store(Sessions.class).issue(professionalId);
        setHeader("Set-Cookie", Sessions.COOKIE + "=" + session.cookie + "; path=/");
        setHeader("Id1", session.id1);
        setHeader("Id2", session.id2);
        setHeader("Id3", session.id3);
        setHeader("SRToken", session.srToken);
        return session;
    }

    /** Ends this call's session, if it has a valid one. */
    public void endSession() {
        Sessions.Session session = backend.store(Sessions.class).check(cookie(Sessions.COOKIE),
                header("id1"), header("id2"), header("id3"), header("srtoken"));
        if (session != null) {
            backend.store(Sessions.class).drop(session);
        }
    }

    /** A cookie the app sent, by name; null when absent. */
    public String cookie(String name) {
        String cookies = header("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    /** Adds a response header; the JDK's server writes its name as "Set-cookie", "Srtoken". */
    public void setHeader(String name, String value) {
        exchange.getResponseHeaders().add(name, value);
    }
}
