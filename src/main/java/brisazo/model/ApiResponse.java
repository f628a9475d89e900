/*
 * Generic Gson envelope that pairs a typed data payload with an optional ApiError; keys absent
 * from the JSON leave their field null.
 */
package brisazo.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<DataClass> {

    @SerializedName(value = "data")
    private DataClass data;

    @SerializedName(value = "error")
    private ApiError error;

    public DataClass getData() {
        return data;
    }

    public ApiError getError() {
        return error;
    }
}
