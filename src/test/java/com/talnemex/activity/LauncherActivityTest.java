/*
 * Drives the app's launch screens against a StubServer and checks which page intent each start
 * path emits. setUp points ServerUrl at the stub, clears the per-path circuit breaker state and
 * registers plain Activity for four pages. The component of a started page intent comes from that
 * registration, as the geo test shows by registering its real screen instead. The private start
 * builds the given activity, then alternates idling the main looper with polling the application's
 * started-activity queue, and returns the first intent found. Each test then checks that intent's
 * action, extras or component; tearDown stops the server and restores the default address.
 */
package com.talnemex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.peldavik.kanape.stubserver.StubServer;
import com.talnemex.api.CircuitBreakerReset;
import com.talnemex.app.Page;
import com.talnemex.libokhttp.ServerUrl;
import com.talnemex.utils.FeaturesHelper;
import com.talnemex.pagemanager.PageManager;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.screens.geoRestriction.GeoRestrictionActivity;
import com.talnemex.v3.items.PageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start against the stub server: the launcher's availability check and main page, and a deeplink. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0, null);
        server.start();
        // The address is read from the server after start(), so the base URL is known before any
        // request is made.
        ServerUrl.getInstance().setValue(server.baseUrl());
        // Breaker entries left by an earlier test's requests to a server that has since stopped
        // would otherwise answer for the same paths here.
        CircuitBreakerReset.clear();
        new FeaturesHelper().saveSeenFeatureNames();
        for (String page : new String[]{Page.BLOCKS_PAGE, Page.GEO_RESTRICT, Page.NO_INTERNET_STUB, Page.CHANNEL_DETAILS}) {
            PageManager.getInstance().registerActivity(page, Activity.class);
        }
    }

    @After
    public void tearDown() {
        server.stop();
        ServerUrl.getInstance().resetDefault();
    }

    private static Intent launch() throws InterruptedException {
        return start(LauncherActivity.class, null);
    }

    private static Intent start(Class<? extends Activity> activity, Intent intent) throws InterruptedException {
        // setup() runs the activity through create, start and resume, so whatever it does on start
        // has begun before polling.
        Robolectric.buildActivity(activity, intent).setup();
        // Up to 500 rounds with a 20 ms sleep each, so roughly ten seconds plus idling time before
        // the assertion fails. The sleep gives work off the main thread time to post its result,
        // which the next idle() then runs.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(20);
        }
        throw new AssertionError("the launcher started nothing");
    }

    @Test
    public void firstLaunchOpensTheServersMainPage() throws Exception {
        Intent started = launch();
        // The page action comes from the registration made in setUp, and the item id from what the
        // stub server returns as the main page.
        assertEquals(Page.BLOCKS_PAGE, started.getAction());
        assertEquals("p-main", ((PageItem) started.getSerializableExtra("item")).getId());
    }

    @Test
    public void deeplinkIsDeliveredToItsStartActivityAndOpensTheChannel() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("kanape://channels/c1"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving through the package manager checks the manifest's intent filter, not just the
        // activity class, so a missing or wrong filter fails here.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(DeeplinkStartActivity.class.getName(), handler.activityInfo.name);

        Intent started = start(DeeplinkStartActivity.class, view);
        assertEquals(Page.CHANNEL_DETAILS, started.getAction());
        // The last path segment of the deeplink becomes the id extra.
        assertEquals("c1", started.getStringExtra("id"));
    }

    @Test
    public void refusedAvailabilityOpensTheGeoPage() throws Exception {
        server.setCountryAvailable(false);
        // This registration follows setUp's plain Activity for the same page, and the component
        // assertion below shows the later one is the one used.
        PageManager.getInstance().registerActivity(Page.GEO_RESTRICT, GeoRestrictionActivity.class);
        Intent started = launch();
        assertEquals(GeoRestrictionActivity.class.getName(), started.getComponent().getClassName());
        // The geo page itself starts, and offers sign-in to a signed-out user.
        Activity geo = Robolectric.buildActivity(GeoRestrictionActivity.class, started).setup().get();
        // Only the visibility is checked; no user has signed in during this test.
        assertEquals(View.VISIBLE, geo.findViewById(R.id.signIn).getVisibility());
    }
}
