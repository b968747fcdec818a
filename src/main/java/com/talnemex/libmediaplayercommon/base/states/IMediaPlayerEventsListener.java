package com.talnemex.libmediaplayercommon.base.states;

/**
 * Playback events a TalneMexMediaPlayer reports to its added listeners (analytics, heartbeat,
 * watch statistics).
 */
public interface IMediaPlayerEventsListener {
    void onSetDataSource(String uri, int seekPositionMs);

    void onPrepared();

    void onStart();

    void onPause();

    void onRelease();
}
