// Part of the backend stand-in (see Backend).
package backend;

/**
 * One {@code /API/<name>.php}. What it returns is the envelope's {@code data} (any object Gson can
 * write, or null); an {@link ApiFailure} it throws becomes the envelope's {@code error}, or an HTTP
 * status such as 401.
 */
public interface Endpoint {
    Object handle(Call call);
}
