/*
 * Robolectric tests of the process-wide PageManager singleton. A page id registered to an activity
 * is shown by starting that activity with the id as the intent action and the given bundle as
 * extras. A fragment page resolves to the registered main activity: it is started like any page,
 * or handed straight to that activity's PageViewer.showPage when the activity is passed in. A
 * PagesLauncher registered on the local broadcast manager with the manager's intent filter turns a
 * broadcast into the same start. Tests share the singleton, so each registers what it needs and
 * reads the started intents from the application's shadow queue.
 */
package com.talnemex.pagemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.talnemex.ScreenStepsKt;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.utils.TvLocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Page ids resolved to activities (extras, flags), fragment pages to their host, the broadcast route. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationBase.class)
public class PageManagerTest {
    public static class PageActivity extends Activity {
    }

    /**
     * Records the last page id and extras given to showPage, so a test can tell a page handed to
     * the viewer from one started as a new activity.
     */
    public static class HostActivity extends Activity implements PageManager.PageViewer {
        String shown;
        Bundle shownExtras;

        @Override
        public void showPage(String pageId, Bundle extras) {
            shown = pageId;
            shownExtras = extras;
        }
    }

    public static class PageFragment extends Fragment {
    }

    /**
     * The "id" string put here is what each test reads back from the started intent or from the
     * fragment's arguments.
     */
    private static Bundle extras(String id) {
        Bundle b = new Bundle();
        b.putString("id", id);
        return b;
    }

    @Before
    public void setUp() {
        // Pages shown without an activity open from the app's last started screen: none of an earlier test.
        ScreenStepsKt.closeStarted();
    }

    /**
     * Takes the next intent the application was asked to start, or null when none is queued. Each
     * call consumes one intent, so a null after a showPage means that call started nothing.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void activityPage_startsItsActivityWithActionExtrasAndFlags() {
        PageManager pm = PageManager.getInstance();
        pm.registerActivity("page_a", PageActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);

        pm.showPage("page_a", extras("7"));

        Intent started = nextStarted();
        assertEquals(PageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("page_a", started.getAction());
        assertEquals("7", started.getStringExtra("id"));
        // Without an activity to start from, the page opens in a new task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());

        // An id never registered starts nothing and throws nothing, since the test goes on to the
        // null check.
        pm.showPage("page_unknown");
        assertNull(nextStarted());
    }

    @Test
    public void fragmentPage_opensInTheMainActivity_whichShowsItItselfWhenOnScreen() {
        PageManager pm = PageManager.getInstance();
        // The fragment registry is set on the manager before registering, so hasPage and
        // getActivityForPage can resolve "page_f" through it to the main activity.
        pm.setFragmentPageRegistry(SupportFragmentPageRegistry.getInstance());
        pm.registerMainActivity(HostActivity.class);
        SupportFragmentPageRegistry.getInstance().registerFragment("page_f", PageFragment.class);

        assertTrue(pm.hasPage("page_f"));
        assertEquals(HostActivity.class, pm.getActivityForPage("page_f"));
        // The created fragment is an instance of the registered class, and the given extras become
        // its arguments: "3" is read back from them.
        Fragment fragment = SupportFragmentPageRegistry.getInstance().createFragment("page_f", extras("3"));
        assertTrue(fragment instanceof PageFragment);
        assertEquals("3", fragment.getArguments().getString("id"));

        pm.showPage("page_f", extras("3"));
        Intent started = nextStarted();
        assertEquals(HostActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("page_f", started.getAction());

        // setup() takes the activity through create, start and resume, so it is a running screen
        // when it is passed to showPage.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // With the host passed in, the page goes to its showPage with the new extras ("4"), and
        // the null check below proves no activity was started.
        pm.showPage(host, "page_f", extras("4"));
        assertEquals("page_f", host.shown);
        assertEquals("4", host.shownExtras.getString("id"));
        assertNull(nextStarted());
    }

    @Test
    public void pagesLauncher_showsThePageNamedByALocalBroadcast() {
        PageManager pm = PageManager.getInstance();
        pm.registerActivity("page_b", PageActivity.class);
        // The filter from createIntentFilter lets the receiver get broadcasts whose action is a
        // registered page id, here "page_b".
        TvLocalBroadcastManager.getInstance().registerReceiver(new PagesLauncher(), pm.createIntentFilter());

        TvLocalBroadcastManager.getInstance().sendBroadcast(new Intent("page_b").putExtra("id", "9"));
        // Idling the main looper runs whatever delivery was posted to it, so the receiver has
        // started the page before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = nextStarted();
        assertEquals(PageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("9", started.getStringExtra("id"));
    }
}
