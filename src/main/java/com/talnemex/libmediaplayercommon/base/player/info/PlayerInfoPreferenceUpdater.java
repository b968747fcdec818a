package com.talnemex.libmediaplayercommon.base.player.info;

import com.google.gson.JsonObject;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.utils.LogTv;

import rx.Subscriber;

/** Stores the player extras it receives as this device's player info; a failed download keeps the old one. */
public class PlayerInfoPreferenceUpdater extends Subscriber<JsonObject> {

    @Override
    public void onNext(JsonObject extras) {
        PlayerUtils.setPlayerInfo(extras);
    }

    @Override
    public void onError(Throwable e) {
        LogTv.e("PlayerInfo", e);
    }

    @Override
    public void onCompleted() {
    }
}
