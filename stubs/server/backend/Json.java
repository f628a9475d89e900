// Part of the backend stand-in (see Backend).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Reads members of a posted JSON object; an absent or null member gives null, 0 or false. */
public final class Json {

    private Json() {
    }

    public static String string(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static long number(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    public static boolean bool(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }
}
