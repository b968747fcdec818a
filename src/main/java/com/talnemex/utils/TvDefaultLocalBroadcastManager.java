/*
 * Process-wide TvLocalBroadcastManager that passes every send, register and unregister call to the
 * AndroidX LocalBroadcastManager. getInstance creates one instance lazily under a lock and returns
 * it to all callers.
 */
package com.talnemex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

public class TvDefaultLocalBroadcastManager extends TvLocalBroadcastManager {
    private static final Object LOCK = new Object();
    /**
     * Created on the first getInstance call while holding LOCK, so concurrent first calls still
     * produce one instance.
     */
    private static TvLocalBroadcastManager sInstance;

    private LocalBroadcastManager mBroadcastManager;

    public static TvLocalBroadcastManager getInstance(Context context) {
        synchronized (LOCK) {
            if (sInstance == null) {
                // The application context is kept rather than the caller's, so an activity passed
                // in is not retained.
                sInstance = new TvDefaultLocalBroadcastManager(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    private TvDefaultLocalBroadcastManager(Context context) {
        mBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        mBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int registrationTag) {
        // registrationTag is ignored; the call registers exactly like the two-argument form.
        registerReceiver(receiver, filter);
    }

    @Override
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mBroadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        mBroadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void unregisterReceiver(List<BroadcastReceiver> list) {
        // Unregisters each receiver in turn; the list itself is not changed.
        for (BroadcastReceiver receiver : list) {
            unregisterReceiver(receiver);
        }
    }
}
