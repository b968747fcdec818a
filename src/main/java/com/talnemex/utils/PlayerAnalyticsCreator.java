package com.talnemex.utils;

import com.talnemex.libcommonutils.Analytics;
import com.talnemex.libmediaplayercommon.base.states.AbstractMediaPlayerEventsListener;
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener;
import com.talnemex.v3.items.StreamItem;

import java.util.Collections;
import java.util.List;

/**
 * The analytics listeners of a player: its start, pause and release are sent as "Player" actions
 * labelled with the content slug; the start also carries the stream protocol.
 */
public final class PlayerAnalyticsCreator {
    private PlayerAnalyticsCreator() {
    }

    public static List<IMediaPlayerEventsListener> createPlayerEventsListener(final StreamItem stream, final String slug) {
        return Collections.<IMediaPlayerEventsListener>singletonList(new AbstractMediaPlayerEventsListener() {
            @Override
            public void onStart() {
                Analytics.sendAction("Player", "Start " + stream.getProtocol(), slug);
            }

            @Override
            public void onPause() {
                Analytics.sendAction("Player", "Pause", slug);
            }

            @Override
            public void onRelease() {
                Analytics.sendAction("Player", "Release", slug);
            }
        });
    }
}
