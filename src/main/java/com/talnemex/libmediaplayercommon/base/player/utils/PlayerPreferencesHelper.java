package com.talnemex.libmediaplayercommon.base.player.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talnemex.libapplication.ApplicationBase;

/** The user's playback choices: default audio and subtitle languages, and the bandwidth. */
public class PlayerPreferencesHelper {
    private static final String KEY_AUDIO_LANGUAGE = "player_audio_track_default_language";
    private static final String KEY_TIMED_TEXT_LANGUAGE = "player_timed_text_track_default_language";
    private static final String KEY_BANDWIDTH = "player_bandwidth_value";
    /** Bandwidth index meaning no choice: the player adapts. */
    private static final int BANDWIDTH_AUTO = -1;

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getInstance());
    }

    /** Null until the user picks an audio language. */
    public static String getAudioTrackDefaultLanguage() {
        return prefs().getString(KEY_AUDIO_LANGUAGE, null);
    }

    public static void setAudioTrackDefaultLanguage(String language) {
        prefs().edit().putString(KEY_AUDIO_LANGUAGE, language).apply();
    }

    /** Null when subtitles are off. */
    public static String getTimedTextTrackDefaultLanguage() {
        return prefs().getString(KEY_TIMED_TEXT_LANGUAGE, null);
    }

    public static void setTimedTextTrackDefaultLanguage(String language) {
        prefs().edit().putString(KEY_TIMED_TEXT_LANGUAGE, language).apply();
    }

    public static int getBandwidthValue() {
        return prefs().getInt(KEY_BANDWIDTH, BANDWIDTH_AUTO);
    }

    public static void setBandwidthValue(int bandwidth) {
        prefs().edit().putInt(KEY_BANDWIDTH, bandwidth).apply();
    }

    /** Upper bandwidth limit for the device, from the player info; BANDWIDTH_AUTO when there is none. */
    public static int getBandwidthLimit() {
        return PlayerUtils.getPlayerInfoInt(PlayerUtils.INFO_BANDWIDTH_LIMIT, BANDWIDTH_AUTO);
    }
}
