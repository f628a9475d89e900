// Stand-in for the app's backend (the PHP API behind /API/<name>.php on the hosts the code writes):
// a small in-memory HTTP server on loopback, started in-process by the tests and the start.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers {@code /API/<name>.php} whatever host the app wrote, with the envelope
 * {@code {"data": ..., "error": null | {"code": int, "message": String}}}.
 * <p>
 * Endpoints: each area of the API is one class in package {@code backend.api} implementing
 * {@link Area}; every such class is found when the server starts and registers its endpoints by
 * name ({@link #register}). Data: one class per kind in package {@code backend.store}, one instance
 * per server, reached by {@link #store}. Seed data enters only through those store classes'
 * methods, called by a test or the start.
 */
public final class Backend {

    /** One area of the API: registers its endpoints when the server starts. */
    public interface Area {
        void register(Backend backend);
    }

    /** Answers a path outside /API/ (a stored file, an image) with its bytes; null when there is none. */
    public interface Source {
        Content get(Call call) throws IOException;
    }

    /** A file's type and bytes. */
    public static final class Content {
        public final String type;
        public final byte[] data;

        public Content(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** Serialises answers; nulls are kept so that {@code "error": null} is written. */
    public static final Gson GSON = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private static final Pattern PATH = Pattern.compile("/API/([^/]+)\\.php");

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, Source> sources = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> stores = new ConcurrentHashMap<>();
    private final AtomicLong requests = new AtomicLong();

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        registerAreas();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the app's {@code apiServer} setting, e.g. {@code http://127.0.0.1:8089}. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Number of requests received so far, answered or not. */
    public long requestCount() {
        return requests.get();
    }

    /** Binds {@code /API/<name>.php} to an endpoint; the name is written as the app writes it. */
    public void register(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** Serves the paths that start with the prefix (e.g. {@code /files/}), whatever host the app wrote. */
    public void serve(String pathPrefix, Source source) {
        sources.put(pathPrefix, source);
    }

    /** This server's store of one kind of data, made on first use by its no-argument constructor. */
    public <T> T store(Class<T> kind) {
        return kind.cast(stores.computeIfAbsent(kind, k -> {
            try {
                return k.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    private void registerAreas() throws IOException {
        String pkg = Area.class.getPackage().getName() + ".api";
        try {
            String[] files = new File(Backend.class.getClassLoader().getResource(pkg.replace('.', '/')).toURI()).list();
            for (String file : files) {
                if (file.endsWith(".class") && !file.contains("$")) {
                    Class<?> c = Class.forName(pkg + "." + file.substring(0, file.length() - 6), true, Backend.class.getClassLoader());
                    if (Area.class.isAssignableFrom(c) && !c.isInterface()) {
                        ((Area) c.getConstructor().newInstance()).register(this);
                    }
                }
            }
        } catch (ReflectiveOperationException | java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        try {
            Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
            Endpoint endpoint = m.matches() ? endpoints.get(m.group(1)) : null;
            if (endpoint == null && !m.matches()) {
                for (Map.Entry<String, Source> source : sources.entrySet()) {
                    if (exchange.getRequestURI().getPath().startsWith(source.getKey())) {
                        Content content = source.getValue().get(new Call(this, null, exchange));
                        if (content != null) {
                            exchange.getResponseHeaders().set("Content-Type", content.type);
                            exchange.sendResponseHeaders(200, content.data.length);
                            try (OutputStream out = exchange.getResponseBody()) {
                                out.write(content.data);
                            }
                            return;
                        }
                    }
                }
            }
            if (endpoint == null) {
                System.err.println("backend: no endpoint for " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
                send(exchange, 404, envelope(null, 404, "Not found"));
                return;
            }
            Call call = new Call(this, m.group(1), exchange);
            int status = 200;
            JsonObject answer;
            try {
                answer = envelope(GSON.toJsonTree(endpoint.handle(call)), 0, null);
            } catch (ApiFailure failure) {
                status = failure.status;
                answer = envelope(GSON.toJsonTree(failure.data), failure.code, failure.getMessage());
            }
            send(exchange, status, answer);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(exchange, 500, envelope(null, 500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private static JsonObject envelope(JsonElement data, int code, String message) {
        JsonObject answer = new JsonObject();
        // An error answer without data leaves "data" out: a JSON null can't be read into the
        // JsonObject data of the app's ApiResponse<JsonObject>.
        if (message == null || data != null && !data.isJsonNull()) {
            answer.add("data", data);
        }
        if (message == null) {
            answer.add("error", null);
        } else {
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("message", message);
            answer.add("error", error);
        }
        return answer;
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
