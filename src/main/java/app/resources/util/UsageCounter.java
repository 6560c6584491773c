/*
 * Keeps integer counters and true-only flags in the private preferences file usage_counter. Each
 * call to of returns a new wrapper.
 */
package app.resources.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class UsageCounter {
    private final SharedPreferences prefs;

    private UsageCounter(Context context) {
        prefs = context.getSharedPreferences("usage_counter", Context.MODE_PRIVATE);
    }

    public static UsageCounter of(Context context) {
        return new UsageCounter(context);
    }

    public void increment(String key, int by) {
        // A missing key counts from 0, so increment("x", 2) on an empty file stores 2.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + by).apply();
    }

    public void mark(String key) {
        prefs.edit().putBoolean(key, true).apply();
    }
}
