/*
 * Feeds fake network states to ConnectionManager through Robolectric's ConnectivityManager shadow
 * and checks its current status, its status stream and its wait for a connection. setNetwork sets
 * or clears the active NetworkInfo, sends the connectivity broadcast and idles the main looper so
 * receivers have run before the next assertion.
 */
package com.talnemex.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talnemex.libapplication.ApplicationBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/** Network state from ConnectivityManager, and waiting for a connection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationBase.class)
public class ConnectionManagerTest {

    /**
     * null means no active network at all; any other value becomes a connected network of that
     * type.
     */
    private void setNetwork(Integer type) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered through the main looper, so without idle() the manager would
        // still see the previous state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void statusFollowsTheActiveNetwork_andOnlineWaitEndsWhenConnected() {
        setNetwork(null);
        assertTrue(ConnectionManager.isOffline());
        List<ConnectionStatus> seen = new ArrayList<>();
        // The first recorded status is DISCONNECTED though the network was cleared before
        // subscribing, so a new subscriber gets the current status.
        Subscription observing = ConnectionManager.observeConnection().subscribe(seen::add);
        boolean[] online = {false};
        // This completes once a network connects; subscribing while offline leaves it pending.
        ConnectionManager.waitUntilOnline().subscribe(() -> online[0] = true);
        assertFalse(online[0]);

        // A mobile connection counts as online and is reported as CONNECTED_OTHER.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertTrue(online[0]);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        assertEquals(ConnectionStatus.CONNECTED_WIFI, ConnectionManager.getStatus());
        observing.unsubscribe();
        // Sent after unsubscribing, so this disconnect is left out of seen, which holds three
        // entries.
        setNetwork(null);

        assertEquals(List.of(ConnectionStatus.DISCONNECTED, ConnectionStatus.CONNECTED_OTHER,
                ConnectionStatus.CONNECTED_WIFI), seen);
    }
}
