/*
 * Thin static wrappers over the default SharedPreferences: each getter returns the supplied
 * default when the key is absent, and each setter or clearPref edits one key and applies it.
 */
package com.quanotra.baselivewallpaper.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's settings in its default SharedPreferences.
 */
public class PrefUtils {

    private static SharedPreferences getPrefs(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c);
    }

    public static int getIntPreference(Context c, String key, int defaultValue) {
        return getPrefs(c).getInt(key, defaultValue);
    }

    public static void setIntPreference(Context c, String key, int value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after a set already sees the new value, but nothing reports a failed write.
        getPrefs(c).edit().putInt(key, value).apply();
    }

    public static long getLongPreference(Context c, String key, long defaultValue) {
        return getPrefs(c).getLong(key, defaultValue);
    }

    public static void setLongPreference(Context c, String key, long value) {
        getPrefs(c).edit().putLong(key, value).apply();
    }

    public static boolean getBooleanPreference(Context c, String key, boolean defaultValue) {
        return getPrefs(c).getBoolean(key, defaultValue);
    }

    public static void setBooleanPreference(Context c, String key, boolean value) {
        getPrefs(c).edit().putBoolean(key, value).apply();
    }

    public static String getStringPreference(Context c, String key, String defaultValue) {
        return getPrefs(c).getString(key, defaultValue);
    }

    public static void setStringPreference(Context c, String key, String value) {
        getPrefs(c).edit().putString(key, value).apply();
    }

    /**
     * After removal, every getter for this key returns its caller's default again.
     */
    public static void clearPref(Context c, String key) {
        getPrefs(c).edit().remove(key).apply();
    }
}
