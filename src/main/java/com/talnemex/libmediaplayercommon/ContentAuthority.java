package com.talnemex.libmediaplayercommon;

import android.text.TextUtils;

import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer;

/** The content authority (Verimatrix VCAS) system id of this device, as the player reports it. */
public class ContentAuthority {
    private static final ContentAuthority INSTANCE = new ContentAuthority();
    private String mSystemId;

    public static ContentAuthority getInstance() {
        return INSTANCE;
    }

    /** Asks a player once a non-empty id is known; null when the player has none. */
    public synchronized String getSystemId() {
        if (TextUtils.isEmpty(mSystemId)) {
            final TalneMexMediaPlayer player = MediaPlayerCreationHelper.createMediaPlayer();
            try {
                mSystemId = player.getContentAuthoritySystemId();
            } finally {
                player.release();
            }
        }
        return mSystemId;
    }
}
