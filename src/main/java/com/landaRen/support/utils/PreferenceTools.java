/*
 * Reads and writes single SharedPreferences values, mostly in one fixed private file, with
 * saveString and getString overloads that take a file name. Writes use apply(), so memory updates
 * at once and the disk write happens asynchronously. A missing key reads as false, 0 or null.
 */
package com.landaRen.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences shortcuts; without a file name the SDK's own file is used. */
public class PreferenceTools {
    private static final String FILE = "landaren_sdk_preferences";

    /**
     * Context.getSharedPreferences caches instances by name, so repeated lookups here share one
     * in-memory state.
     */
    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context, FILE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context, FILE).getBoolean(key, false);
    }

    public static void saveLong(Context context, String key, long value) {
        sp(context, FILE).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return sp(context, FILE).getLong(key, 0L);
    }

    public static void saveString(Context context, String key, String value) {
        saveString(context, FILE, key, value);
    }

    public static void saveString(Context context, String file, String key, String value) {
        sp(context, file).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getString(context, FILE, key);
    }

    /**
     * The null default lets callers tell a missing key apart from a stored value.
     */
    public static String getString(Context context, String file, String key) {
        return sp(context, file).getString(key, null);
    }

    public static void remove(Context context, String key) {
        sp(context, FILE).edit().remove(key).apply();
    }
}
