/*
 * Drives the offline state through simulated connectivity changes and checks both the polled value
 * and the emitted stream. setNetwork replaces the shadowed active network, then broadcasts a
 * connectivity change. The test interleaves one detected failure with network swaps and expects
 * each swap to reset or set the state.
 */
package com.talnemex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.talnemex.libapplication.ApplicationBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Offline = no connection, or an offline failure seen since the connection last changed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationBase.class)
public class OfflineModeManagerTest {

    /**
     * A null type means no active network, and any other type installs a connected network of that
     * type. The broadcast is only delivered when the main looper runs, so the idle call is what
     * lets receivers react before the caller's next assertion.
     */
    private void setNetwork(Integer type) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detectedOffline_lastsUntilTheConnectionChanges() {
        OfflineModeManager offline = OfflineModeManager.INSTANCE;
        setNetwork(ConnectivityManager.TYPE_WIFI);
        List<Boolean> seen = new ArrayList<>();
        // Subscribing after wifi is up and before the failure gives four entries: the current
        // false, true on detection, false on the switch to mobile and true when the network is
        // gone.
        offline.observeOffline().subscribe(seen::add);
        assertFalse(offline.isOffline());

        offline.onOfflineDetected();
        assertTrue(offline.isOffline());

        // A switch from wifi to mobile counts as a connection change, so the detected failure no
        // longer makes the manager offline.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertFalse(offline.isOffline());

        setNetwork(null);
        assertTrue(offline.isOffline());
        assertEquals(Arrays.asList(false, true, false, true), seen);
    }
}
