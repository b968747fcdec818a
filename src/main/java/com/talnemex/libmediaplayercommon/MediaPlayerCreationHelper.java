package com.talnemex.libmediaplayercommon;

import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer;
import com.talnemex.utils.LogTv;

/** Creates players of the class the player library registered (the native one when it loads). */
public class MediaPlayerCreationHelper {
    private static volatile Class<? extends TalneMexMediaPlayer> sMediaPlayerClass = TalneMexMediaPlayer.class;

    public static void setMediaPlayerClass(Class<? extends TalneMexMediaPlayer> mediaPlayerClass) {
        sMediaPlayerClass = mediaPlayerClass;
    }

    /** A player of the registered class; TalneMexMediaPlayer when that class cannot be created. */
    public static TalneMexMediaPlayer createMediaPlayer() {
        try {
            return sMediaPlayerClass.newInstance();
        } catch (Throwable t) {
            LogTv.e("MediaPlayerCreationHelper", t);
            return new TalneMexMediaPlayer();
        }
    }
}
