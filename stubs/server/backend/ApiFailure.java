// Part of the backend stand-in (see Backend).
package backend;

/**
 * Thrown by an endpoint: an answer with {@code "error": {"code", "message"}} (and, for the few
 * endpoints that send both, a {@code data}), or an HTTP error status.
 */
public class ApiFailure extends RuntimeException {

    final int status;
    final int code;
    final Object data;

    /** HTTP 200 with {@code "error": {"code": code, "message": message}} and {@code "data": null}. */
    public ApiFailure(int code, String message) {
        this(200, code, message, null);
    }

    /** HTTP 200 with the error and a {@code data} beside it. */
    public ApiFailure(int code, String message, Object data) {
        this(200, code, message, data);
    }

    private ApiFailure(int status, int code, String message, Object data) {
        super(message);
        this.status = status;
        this.code = code;
        this.data = data;
    }

    /** HTTP 401: the call needs a session and has no valid one. */
    public static ApiFailure unauthorized() {
        return new ApiFailure(401, 401, "Unauthorized", null);
    }
}
