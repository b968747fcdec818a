package com.talnemex.libmediaplayercommon.base.states;

/** Listener with empty handlers, so subclasses override only the events they need. */
public abstract class AbstractMediaPlayerEventsListener implements IMediaPlayerEventsListener {
    @Override
    public void onSetDataSource(String uri, int seekPositionMs) {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRelease() {
    }
}
