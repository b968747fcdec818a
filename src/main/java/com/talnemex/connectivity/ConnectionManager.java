/*
 * Reads the network state on demand through getStatus, which the other methods reuse: isOffline
 * compares it with DISCONNECTED, and observeConnection re-reads it on each connectivity broadcast.
 */
package com.talnemex.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talnemex.libapplication.ApplicationBase;

import rx.Completable;
import rx.Emitter;
import rx.Observable;

/**
 * The application's network state, from Android's ConnectivityManager.
 */
public final class ConnectionManager {
    private ConnectionManager() {
    }

    public static ConnectionStatus getStatus() {
        Context context = ApplicationBase.getInstance();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, or no active and connected network, counts as disconnected.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return ConnectionStatus.DISCONNECTED;
        }
        int type = info.getType();
        // Ethernet counts as CONNECTED_WIFI, and mobile data gives CONNECTED_OTHER.
        return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET
                ? ConnectionStatus.CONNECTED_WIFI : ConnectionStatus.CONNECTED_OTHER;
    }

    public static boolean isOffline() {
        return getStatus() == ConnectionStatus.DISCONNECTED;
    }

    /**
     * The current status, then each change, for as long as the subscription lasts.
     */
    public static Observable<ConnectionStatus> observeConnection() {
        // LATEST backpressure keeps only the newest status for a slow subscriber.
        return Observable.<ConnectionStatus>create(emitter -> {
            final Context context = ApplicationBase.getInstance();
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    emitter.onNext(getStatus());
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // Ending the subscription unregisters the receiver.
            emitter.setCancellation(() -> context.unregisterReceiver(receiver));
            // Emitted after registering, so no change between reading and listening is missed.
            // distinctUntilChanged then drops repeats, such as a broadcast that leaves the status
            // as it was.
            emitter.onNext(getStatus());
        }, Emitter.BackpressureMode.LATEST).distinctUntilChanged();
    }

    /**
     * Completes at once when online, otherwise as soon as a connection comes up.
     */
    public static Completable waitUntilOnline() {
        // first() ends the subscription after the first connected status, which also unregisters
        // the receiver.
        return observeConnection().filter(status -> status != ConnectionStatus.DISCONNECTED).first().toCompletable();
    }
}
