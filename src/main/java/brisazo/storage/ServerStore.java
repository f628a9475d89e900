/*
 * Holds server session data in the private "ServerPrefs" SharedPreferences file through a lazily
 * created single instance: a cookie string plus three id values and a token. saveIds copies the
 * map entries "Id1", "Id2", "Id3" and "SRToken", storing "" for any absent one. getIds reads them
 * back into a new map. clearSession removes exactly those five keys and leaves any other entry in
 * the file.
 */
package brisazo.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class ServerStore {

    private static ServerStore instance = null;

    private ServerStore() {
    }

    public static ServerStore getInstance() {
        if (instance == null) {
            instance = new ServerStore();
        }

        return instance;
    }

    public String getCookie(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("ServerPrefs",
                Context.MODE_PRIVATE);
        return prefs.getString("cookie", "");
    }

    public void setCookie(Context ctx, String cookie) {
        SharedPreferences prefs = ctx.getSharedPreferences("ServerPrefs",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cookie", cookie);
        editor.commit();
    }

    public void saveIds(Context context, Map<String, String> ids) {
        SharedPreferences prefs = context.getSharedPreferences("ServerPrefs",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("id1", ids.get("Id1") == null ? "" : ids.get("Id1"));
        editor.putString("id2", ids.get("Id2") == null ? "" : ids.get("Id2"));
        editor.putString("id3", ids.get("Id3") == null ? "" : ids.get("Id3"));
        editor.putString("SRToken", ids.get("SRToken") == null ? "" : ids.get("SRToken"));
        editor.commit();
    }

    public Map<String, String> getIds(Context context) {
        Map<String, String> ids = new HashMap<String, String>();
        SharedPreferences prefs = context.getSharedPreferences("ServerPrefs", Context.MODE_PRIVATE);

        ids.put("id1", prefs.getString("id1", ""));
        ids.put("id2", prefs.getString("id2", ""));
        ids.put("id3", prefs.getString("id3", ""));
        // The returned map uses the lowercase key "srtoken", while saveIds reads "SRToken" from
        // its input, so callers must look the token up under this spelling.
        ids.put("srtoken", prefs.getString("SRToken", ""));

        return ids;
    }

    public void clearSession(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ServerPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("cookie");
        editor.remove("id1");
        editor.remove("id2");
        editor.remove("id3");
        editor.remove("SRToken");
        editor.commit();
    }
}
