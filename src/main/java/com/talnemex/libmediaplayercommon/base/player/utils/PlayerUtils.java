package com.talnemex.libmediaplayercommon.base.player.utils;

import android.content.SharedPreferences;
import android.media.MediaDrm;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo;
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer;
import com.talnemex.utils.LogTv;

import java.util.Locale;
import java.util.UUID;

/**
 * Which player plays what. Player type 0 is Android's MediaPlayer, higher types are native decoders.
 * The type is chosen by the user or by playback failures and kept in preferences; the player info
 * of this device (downloaded from the config's player filters url) may fix it and carries the QOS
 * settings.
 */
public class PlayerUtils {
    private static final String TAG = "PlayerUtils";
    private static final String KEY_PLAYER_TYPE = "player_type";
    private static final String KEY_DRM_PLAYER_TYPE = "drm_player_type";
    static final String KEY_PLAYER_INFO = "player_info_extras";
    static final String INFO_PLAYER_TYPE = "player_type";
    static final String INFO_DRM_PLAYER_TYPE = "drm_player_type";
    static final String INFO_QOS_BUFFERING_THRESHOLD = "qos_buffering_threshold";
    static final String INFO_PLAYER_RENDER = "player_render";
    static final String INFO_ADAPTIVE_IGNORE = "adaptive_ignore";
    static final String INFO_PROXY = "proxy";
    static final String INFO_BANDWIDTH_LIMIT = "bandwidth_limit";
    /** Highest DRM player type; a DRM failure on DASH steps it down to 2. */
    private static final int DEFAULT_DRM_PLAYER_TYPE = 3;
    private static final String STORAGE_CONTENT = "http://uri.storage";
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private static Integer sTemporaryPlayerType;
    private static volatile boolean sForceDrmPlayer;
    private static volatile boolean sNeedReport;
    private static JsonObject sPlayerInfo;

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getInstance());
    }

    /** The type new players get: a temporary type first, then the DRM type while forced, then the stored one. */
    public static int getPlayerType() {
        if (sTemporaryPlayerType != null) {
            return sTemporaryPlayerType;
        }
        if (sForceDrmPlayer) {
            return getDRMPlayerType();
        }
        return getPlayerType(getPlayerInfoInt(INFO_PLAYER_TYPE, 0));
    }

    /** The stored player type, or defaultType when none was chosen. */
    public static int getPlayerType(int defaultType) {
        return prefs().getInt(KEY_PLAYER_TYPE, defaultType);
    }

    public static void setPlayerType(int type) {
        sTemporaryPlayerType = null;
        prefs().edit().putInt(KEY_PLAYER_TYPE, type).apply();
    }

    /** A type used until the process ends or a type is stored. */
    public static void setTemporaryPlayerType(int type) {
        sTemporaryPlayerType = type;
    }

    /** A device whose player info names a player type keeps that type. */
    public static boolean canChangePlayerType(int type) {
        final int fixed = getPlayerInfoInt(INFO_PLAYER_TYPE, -1);
        return fixed < 0 || fixed == type;
    }

    /** The player type for DASH, storage and (while forced) DRM streams. */
    public static int getDRMPlayerType() {
        return prefs().getInt(KEY_DRM_PLAYER_TYPE, getPlayerInfoInt(INFO_DRM_PLAYER_TYPE, DEFAULT_DRM_PLAYER_TYPE));
    }

    public static void setDRMPlayerType(int type) {
        prefs().edit().putInt(KEY_DRM_PLAYER_TYPE, type).apply();
    }

    /** While set, players are created with the DRM player type; cleared after each creation. */
    public static void forceDrmPlayer(boolean force) {
        sForceDrmPlayer = force;
    }

    public static boolean isNative(int playerType) {
        return playerType > 0;
    }

    public static boolean isNative(TalneMexMediaPlayer player) {
        return player != null && isNative(player.getPlayerType());
    }

    public static boolean isNativeSelected() {
        return isNative(getPlayerType());
    }

    public static boolean isDASHSource(String uri) {
        final String path = uri == null ? null : Uri.parse(uri).getPath();
        return path != null && path.toLowerCase(Locale.US).endsWith(".mpd");
    }

    public static boolean isStorageSource(String uri) {
        return uri != null && uri.startsWith(STORAGE_CONTENT);
    }

    public static boolean isMulticastSource(String uri) {
        final String scheme = uri == null ? null : Uri.parse(uri).getScheme();
        return "udp".equalsIgnoreCase(scheme) || "rtp".equalsIgnoreCase(scheme);
    }

    /** Native players play every source; Android's MediaPlayer no DASH, storage or multicast. */
    public static boolean isSupportedSource(String uri, int playerType) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        return isNative(playerType) || !(isDASHSource(uri) || isStorageSource(uri) || isMulticastSource(uri));
    }

    /** The stream protocol to ask the server for with this DRM: DASH for Widevine, HLS otherwise. */
    public static String getProtocol(String drm) {
        return "widevine".equalsIgnoreCase(drm) ? "dash" : "hls";
    }

    /** DASH Widevine needs Widevine on the device and a native DRM player. */
    public static boolean isPlayerDashWidevineSupported() {
        try {
            return isNative(getDRMPlayerType()) && MediaDrm.isCryptoSchemeSupported(WIDEVINE_UUID);
        } catch (Throwable t) {
            LogTv.e(TAG, t);
            return false;
        }
    }

    /** True for audio-only streams: audio tracks and no video track. */
    public static boolean isAudioSelected(PlayerTrackInfo[] tracks) {
        boolean audio = false;
        for (PlayerTrackInfo track : tracks) {
            if (track.isVideoTrack()) {
                return false;
            }
            audio |= track.isAudioTrack();
        }
        return audio;
    }

    public static void onSpbPlayerCreated(TalneMexMediaPlayer player) {
        LogTv.i(TAG, "player created: ", player, " type: ", getPlayerType(), " drm type: ", getDRMPlayerType(),
                " player info: ", hasPlayerInfo());
    }

    /** The user asked for a playback report (feedback); cleared once a report is sent. */
    public static void needReport(boolean need) {
        sNeedReport = need;
    }

    public static boolean isNeedReport() {
        return sNeedReport;
    }

    /** Buffering seconds per hour from which QOS is reported; 0 when QOS is off. */
    public static int getQOSBufferingThreshold() {
        return getPlayerInfoInt(INFO_QOS_BUFFERING_THRESHOLD, 0);
    }

    public static boolean isQOSEnabled() {
        return getQOSBufferingThreshold() > 0;
    }

    public static boolean isQOSEnabled(int bufferingTimeSec) {
        return isQOSEnabled() && bufferingTimeSec >= getQOSBufferingThreshold();
    }

    /** 0 renders through the default surface, other values through a texture. */
    public static int getPlayerRender() {
        return getPlayerInfoInt(INFO_PLAYER_RENDER, 0);
    }

    public static boolean isAdaptiveIgnore() {
        return getPlayerInfoInt(INFO_ADAPTIVE_IGNORE, 0) != 0;
    }

    /** The proxy "host:port" of the player info split in host and port; null for none. */
    public static String[] getProxy() {
        final JsonElement proxy = playerInfo().get(INFO_PROXY);
        return proxy == null || !proxy.isJsonPrimitive() || proxy.getAsString().isEmpty() ? null : proxy.getAsString().split(":", 2);
    }

    /** Whether player info was found for this device. */
    public static boolean hasPlayerInfo() {
        return playerInfo().size() > 0;
    }

    static int getPlayerInfoInt(String name, int defValue) {
        final JsonElement value = playerInfo().get(name);
        try {
            return value == null || !value.isJsonPrimitive() ? defValue : value.getAsInt();
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** Stores this device's player info; null or empty removes it. */
    public static synchronized void setPlayerInfo(JsonObject info) {
        sPlayerInfo = info == null ? new JsonObject() : info;
        prefs().edit().putString(KEY_PLAYER_INFO, sPlayerInfo.toString()).apply();
    }

    /** A copy of this device's player info. */
    public static JsonObject getPlayerInfo() {
        return playerInfo().deepCopy();
    }

    private static synchronized JsonObject playerInfo() {
        if (sPlayerInfo == null) {
            sPlayerInfo = new JsonObject();
            final String stored = prefs().getString(KEY_PLAYER_INFO, null);
            try {
                if (stored != null) {
                    sPlayerInfo = new JsonParser().parse(stored).getAsJsonObject();
                }
            } catch (RuntimeException e) {
                LogTv.e(TAG, e);
            }
        }
        return sPlayerInfo;
    }
}
