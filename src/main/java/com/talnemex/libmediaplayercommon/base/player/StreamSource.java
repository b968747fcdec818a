/*
 * Describes one playback request. The uri, start position, language, id and force-native flag are
 * fixed when the object is built. The DRM type and license server stay changeable through setters.
 * The DRM type starts as TalneMexMediaPlayer.MEDIA_PLAYER_DRM_TYPE_UNKNOWN and the license server
 * as null.
 */
package com.talnemex.libmediaplayercommon.base.player;

import java.util.Locale;

/** What a player is asked to play: the stream uri, start position, language and DRM. */
public class StreamSource {
    private final String mUri;
    private final int mSeekPositionMs;
    private final String mLanguage;
    private final String mId;
    private final boolean mForcePlayerNative;
    /**
     * Stays UNKNOWN until one of the two setDrmType overloads assigns another code.
     */
    private int mDrmType = TalneMexMediaPlayer.MEDIA_PLAYER_DRM_TYPE_UNKNOWN;
    private String mLicenseServer;

    public StreamSource(String uri, int seekPositionMs, String language, String id, boolean forcePlayerNative) {
        mUri = uri;
        mSeekPositionMs = seekPositionMs;
        mLanguage = language;
        mId = id;
        mForcePlayerNative = forcePlayerNative;
    }

    public String getUri() {
        return mUri;
    }

    public int getSeekPositionMs() {
        return mSeekPositionMs;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getId() {
        return mId;
    }

    public boolean getForcePlayerNative() {
        return mForcePlayerNative;
    }

    public int getDrmType() {
        return mDrmType;
    }

    public void setDrmType(int drmType) {
        mDrmType = drmType;
    }

    /** Takes the server's DRM name (e.g. "widevine"); null, empty or unknown names mean no DRM. */
    public void setDrmType(String drm) {
        // Lowercasing with Locale.US keeps the match the same in every device locale, for example
        // in Turkish, where "I" lowercases differently. Example: "WideVine" becomes "widevine",
        // which maps to MEDIA_PLAYER_DRM_TYPE_WIDEVINE; "playready" matches no name and maps to
        // UNKNOWN.
        final String name = drm == null ? "" : drm.toLowerCase(Locale.US);
        mDrmType = name.equals("verimatrix") ? TalneMexMediaPlayer.MEDIA_PLAYER_DRM_TYPE_VERIMATRIX
                : name.equals("widevine") ? TalneMexMediaPlayer.MEDIA_PLAYER_DRM_TYPE_WIDEVINE
                : name.equals("spbtvcas") ? TalneMexMediaPlayer.MEDIA_PLAYER_DRM_TYPE_SPBTVCAS
                : TalneMexMediaPlayer.MEDIA_PLAYER_DRM_TYPE_UNKNOWN;
    }

    public String getLicenseServer() {
        return mLicenseServer;
    }

    public void setLicenseServer(String licenseServer) {
        mLicenseServer = licenseServer;
    }
}
