/*
 * Registers receivers on TvLocalBroadcastManager and checks the intents Analytics sends. listen
 * returns a live list that its receiver fills. sendAction delivers one intent to the generic
 * analytics action and one to a filter on the action name itself. sendView delivers an intent that
 * carries the view name in its data.
 */
package com.talnemex.libcommonutils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.utils.TvLocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** What the trackers (firebaseanalytics, adtrace) read from the local analytics broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationBase.class)
public class AnalyticsTest {

    private List<Intent> listen(IntentFilter filter) {
        List<Intent> got = new ArrayList<>();
        // The receiver is never unregistered; each test runs with a new application.
        TvLocalBroadcastManager.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter);
        return got;
    }

    @Test
    public void eventsReachTheGenericAndThePerActionTrackers_andViewsCarryTheirName() {
        List<Intent> events = listen(new IntentFilter("if_analytics_action"));
        List<Intent> purchases = listen(new IntentFilter("payment/start"));
        IntentFilter viewFilter = new IntentFilter("if_analytics_view");
        // A filter without a data scheme matches only intents that carry no data, so without this
        // the view intent would not match.
        viewFilter.addDataScheme("SCHEME_viewname");
        List<Intent> views = listen(viewFilter);

        Analytics.sendAction("subscription", "payment/start", "premium", 3L);
        Analytics.sendView("Movies");
        // The assertions run after the main looper is idled, so any delivery posted there has run
        // first.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one intent reaches the generic action filter: the view sent afterwards does not
        // match it.
        assertEquals(1, events.size());
        Intent event = events.get(0);
        assertEquals("subscription", event.getStringExtra("cat"));
        assertEquals("payment/start", event.getStringExtra("act"));
        assertEquals("premium", event.getStringExtra("labl"));
        // The default of 0 would show if the value extra were missing.
        assertEquals(3L, event.getLongExtra("val", 0));
        assertEquals(1, purchases.size());
        assertEquals(1, views.size());
        // The view name is the scheme-specific part of the intent's data URI.
        assertEquals("Movies", views.get(0).getData().getSchemeSpecificPart());
    }
}
