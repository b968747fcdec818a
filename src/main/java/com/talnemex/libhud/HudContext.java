package com.talnemex.libhud;

import android.content.Intent;

import com.talnemex.libmediaplayercommon.base.player.StreamSource;
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer;
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * What the HUD (playback that outlives the player screen) plays and shows, built by chained setters.
 */
public class HudContext {
    public enum HudUiMode {
        /** Shows the content's image, title and controls. */
        Default,
        /** Plays without showing anything (audio). */
        Hide
    }

    final StreamSource data;
    Intent returnIntent;
    TalneMexMediaPlayer player;
    long vodDuration;
    String imageUri;
    String title;
    String subtitle;
    List<IMediaPlayerEventsListener> eventsListeners = new ArrayList<>();
    boolean minimizeApplication;
    HudUiMode uiMode = HudUiMode.Default;

    public HudContext(StreamSource data) {
        this.data = data;
    }

    /** Opens the player screen again, e.g. when the HUD is tapped. */
    public HudContext setReturnIntent(Intent returnIntent) {
        this.returnIntent = returnIntent;
        return this;
    }

    /** The playing player, handed over to the HUD. */
    public HudContext setPlayer(TalneMexMediaPlayer player) {
        this.player = player;
        return this;
    }

    public HudContext setVodDuration(long vodDuration) {
        this.vodDuration = vodDuration;
        return this;
    }

    public HudContext setImageUri(String imageUri) {
        this.imageUri = imageUri;
        return this;
    }

    public HudContext setTitle(String title) {
        this.title = title;
        return this;
    }

    public HudContext setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    /** Added to the player when the HUD starts. */
    public HudContext setEventsListeners(List<IMediaPlayerEventsListener> eventsListeners) {
        this.eventsListeners = eventsListeners;
        return this;
    }

    /** Sends the app to the background (home screen) once the HUD has started. */
    public HudContext needMinimizeApplicationOnHudStart(boolean minimize) {
        this.minimizeApplication = minimize;
        return this;
    }

    public HudContext setUiMode(HudUiMode uiMode) {
        this.uiMode = uiMode;
        return this;
    }
}
