/*
 * Gson reads an error object's numeric code and message into this class, and toString joins them
 * for logging.
 */
package brisazo.model;

import com.google.gson.annotations.SerializedName;

public class ApiError {

    @SerializedName(value = "code")
    int code;

    @SerializedName(value = "message")
    String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Prints, for example, "code=404, message=Not found"; a missing message appears as "null".
        return "code=" + code + ", message=" + message;
    }
}
