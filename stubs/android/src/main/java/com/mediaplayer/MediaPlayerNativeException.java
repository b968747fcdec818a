// Stand-in for the native player SDK com.mediaplayer (no public artifact): MediaPlayerNativeException.
package com.mediaplayer;

/** The events of the native player that the app reports, each as an exception naming it. */
public class MediaPlayerNativeException extends Exception {
    public MediaPlayerNativeException(String message) {
        super(message);
    }

    public static MediaPlayerNativeException failure(int extra, boolean decoderSuccess) {
        return new MediaPlayerNativeException("decoder failure " + extra + (decoderSuccess ? ", decoder worked before" : ""));
    }

    public static MediaPlayerNativeException drm(int extra, boolean dash) {
        return new MediaPlayerNativeException("drm error " + extra + (dash ? " (dash)" : ""));
    }

    public static MediaPlayerNativeException playerDied(boolean vlc, boolean fatal) {
        return new MediaPlayerNativeException("player died" + (vlc ? " (vlc)" : "") + (fatal ? ", fatal" : ""));
    }

    public static MediaPlayerNativeException httpError(int status) {
        return new MediaPlayerNativeException("http error " + status);
    }

    public static MediaPlayerNativeException switchToAndroidPlayer() {
        return new MediaPlayerNativeException("switch to android player");
    }

    public static MediaPlayerNativeException success() {
        return new MediaPlayerNativeException("video decoder success");
    }

    public static MediaPlayerNativeException successAudio() {
        return new MediaPlayerNativeException("audio decoder success");
    }

    public static MediaPlayerNativeException successSecureDecoder() {
        return new MediaPlayerNativeException("secure decoder success");
    }

    public static MediaPlayerNativeException report() {
        return new MediaPlayerNativeException("report");
    }

    public static MediaPlayerNativeException qos() {
        return new MediaPlayerNativeException("qos");
    }

    public static MediaPlayerNativeException speedtest() {
        return new MediaPlayerNativeException("speedtest");
    }
}
