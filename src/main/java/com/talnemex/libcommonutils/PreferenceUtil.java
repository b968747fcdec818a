/*
 * Every getter and setter goes through prefs(), which opens the default SharedPreferences of the
 * application instance, so these keys share one store with any other user of that default file.
 * Every setter writes with apply().
 */
package com.talnemex.libcommonutils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerPreferencesHelper;

/**
 * Plain key-value settings in the application's default SharedPreferences.
 */
public class PreferenceUtil {

    /** The playback bandwidth the user chose: the player library's setting. */
    public static int getBandwidthValue() {
        // The bandwidth is not stored here: the call is passed to the player library, so this
        // store never holds it.
        return PlayerPreferencesHelper.getBandwidthValue();
    }

    /**
     * Protected so that subclasses reach the same store.
     */
    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getInstance());
    }

    public static boolean hasKey(String key) {
        return prefs().contains(key);
    }

    public static void removeKey(String key) {
        // apply() changes the in-memory values at once and writes them to disk in the background,
        // so a read made right after the call already sees the new value.
        prefs().edit().remove(key).apply();
    }

    public static boolean getBool(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBool(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Null when the key is not stored.
     */
    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
