package com.talnemex.utils;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.Intent;

import com.talnemex.baselib.app.ApplicationBase;

import java.util.List;

/**
 * In-process broadcasts of the app. getInstance() is the default one, over androidx
 * LocalBroadcastManager, bound to the running application.
 */
public abstract class TvLocalBroadcastManager {

    public static TvLocalBroadcastManager getInstance() {
        return TvDefaultLocalBroadcastManager.getInstance(ApplicationBase.getInstance());
    }

    public abstract void sendBroadcast(Intent intent);

    public abstract void registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int registrationTag);

    public abstract void registerReceiver(BroadcastReceiver receiver, IntentFilter filter);

    public abstract void unregisterReceiver(BroadcastReceiver receiver);

    public abstract void unregisterReceiver(List<BroadcastReceiver> list);
}
