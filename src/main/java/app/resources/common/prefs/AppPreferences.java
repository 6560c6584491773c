/*
 * Reads and writes boolean flags in the private preferences file app_preferences. Each getInstance
 * call makes a new wrapper over that same file.
 */
package app.resources.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPreferences {
    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    public boolean getBoolean(String key) {
        // A key that was never written reads as false.
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
