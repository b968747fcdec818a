// Stand-in for the native player SDK com.mediaplayer (no public artifact): MediaPlayerNativeCommon.
package com.mediaplayer;

/** Extras of a native player: its callback interface, audio, statistics. No native decoder is in use. */
public class MediaPlayerNativeCommon {
    private IMediaPlayerNativeExternal external;
    private final MediaPlayerNativeStatistic statistic = new MediaPlayerNativeStatistic();

    public static boolean isVLC() { return false; }
    public static boolean isOMX() { return false; }
    public static boolean isAND() { return false; }

    public void setInterface(IMediaPlayerNativeExternal external) {
        this.external = external;
    }

    public IMediaPlayerNativeExternal getInterface() {
        return external;
    }

    /** No audio post-processing. */
    public IMediaPlayerNativeAudio getAudio() {
        return null;
    }

    public MediaPlayerNativeStatistic getStatistic() {
        return statistic;
    }

    public String getNotifyMsg() {
        return "";
    }
}
