/*
 * Wraps one private preferences file named live_tv for strings: apply writes in memory at once and
 * to disk in the background, and a missing key reads back as null.
 */
package app.livetv.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    private final SharedPreferences prefs;

    public SharedPrefs(Context context) {
        prefs = context.getSharedPreferences("live_tv", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }
}
