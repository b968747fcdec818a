package com.talnemex.libmediaplayercommon.base.player;

/** Playback settings a player offers beyond playing: bandwidth, languages, audio postprocessing. */
public interface IMediaPlayerSettings {

    /** Audio postprocessing state. */
    class Info {
        public boolean mEnablePostprocess;
        public boolean mHasOutput;
        public boolean mHasPostprocess;
        public String mName;
    }

    void selectBandwidth(int audioIndex, int videoIndex) throws IllegalStateException;

    void selectLanguage(String language) throws IllegalStateException;

    void selectLanguage(String audioLanguage, String subtitleLanguage) throws IllegalStateException;

    /** Switches audio postprocessing; action runs once the player reports the change. */
    void changeAudioPostprocess(Runnable action);

    /** Null when the player has no audio postprocessing. */
    Info getAudioPostprocessInfo();
}
