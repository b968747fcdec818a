/*
 * Drives the app's launch and page flow under Robolectric against a stub server, and closes any
 * started activities after each test. The launcher is built, and the activity it starts is read
 * back from the shadow application and built from that same intent. The main looper is then idled
 * until the page container holds the main page's fragment and its row titles show. The link test
 * pauses the main screen and lets the link's activity route back to it with a new intent. The
 * no-internet tests fake connectivity through the shadow ConnectivityManager and a broadcast. They
 * check that the main page opens only while the no-internet page is still open.
 */
package com.talnemex.v3.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peldavik.kanape.stubserver.StubServer
import com.talnemex.activity.DeeplinkStartActivity
import com.talnemex.activity.LauncherActivity
import com.talnemex.api.CircuitBreakerReset
import com.talnemex.app.Page
import com.talnemex.closeStarted
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.nextStarted
import com.talnemex.pagemanager.PageManager
import com.talnemex.runUntil
import com.talnemex.shown
import com.talnemex.smartphone.R
import com.talnemex.start
import com.talnemex.utils.FeaturesHelper
import com.talnemex.v3.fragment.BlocksPageFragment
import com.talnemex.v3.items.PageItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * The main screen, started as the launcher starts it, shows the server's main page in its page container, with its rows;
 * a link opened over it opens its page there. The no-internet page it shows opens the main page when the connection comes
 * back, and only while it is open.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerScreenActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer(0, null).apply { start() }
        ServerUrl.getInstance().setValue(server.baseUrl())
        CircuitBreakerReset.clear()
        FeaturesHelper().saveSeenFeatureNames()
    }

    @After
    fun tearDown() {
        closeStarted()
        server.stop()
        ServerUrl.getInstance().resetDefault()
    }

    /**
     * Polls up to 500 times. Each round idles the main looper, then sleeps 20 ms, so the wait
     * gives up after about 10 seconds of sleeping and fails with the given message. The sleeps
     * give work on other threads time to post back to the looper.
     */
    private fun idleUntil(what: String, done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError(what)
    }

    @Test
    fun launcherOpensTheMainPageInsideTheMainScreen() {
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        var started: Intent? = null
        idleUntil("the launcher started nothing") {
            // nextStartedActivity removes the start it returns from the queue. The first non-null
            // one is kept in started.
            started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            started != null
        }
        assertEquals(PlayerScreenActivity::class.java.name, started!!.component!!.className)

        // Builds the main screen from the exact intent the launcher sent, so it receives the
        // launcher's extras.
        val activity = Robolectric.buildActivity(PlayerScreenActivity::class.java, started).setup().get()
        idleUntil("no page in the page container") {
            activity.supportFragmentManager.findFragmentById(R.id.page_container) != null
        }
        val page = activity.supportFragmentManager.findFragmentById(R.id.page_container)
        assertTrue(page is BlocksPageFragment)
        // The fragment receives the page it shows through its "item" argument, serialized as a
        // PageItem.
        assertEquals("p-main", (page!!.arguments!!.getSerializable("item") as PageItem).id)
        // Rows load asynchronously, so the test waits until both titles are among the shown texts.
        idleUntil("the main page shows no rows") { shownTexts(page.requireView()).containsAll(listOf("Featured films", "Star Harvest")) }
    }

    @Test
    fun aLinkOpenedOverTheMainScreenOpensItsDetailsThere() {
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val main = Robolectric.buildActivity(PlayerScreenActivity::class.java, nextStarted()).setup()
        runUntil(main.get(), "no main page") { shown(main.get().window.decorView, "Featured films") != null }

        // As Android does: the main screen pauses, then the link's activity is created above it.
        main.pause()
        // The link's activity is only created. The intent it starts is read back next.
        Robolectric.buildActivity(DeeplinkStartActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("kanape://channels/c4"))).create()
        val page = nextStarted()
        // The page goes back to the running main screen as a new intent, which it shows once resumed.
        assertEquals(PlayerScreenActivity::class.java.name, page.component!!.className)
        // Together these flags bring an existing main screen to the front and hand it the intent,
        // instead of creating a new instance.
        val toRunning = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Masking with both flags checks that both are set, whatever other flags the intent
        // carries.
        assertEquals(toRunning, page.flags and toRunning)
        // The intent is delivered while the screen is paused. After resuming, the screen shows the
        // channel's details in its details container.
        main.newIntent(page).resume()
        runUntil(main.get(), "the channel's details do not show") { shown(main.get().findViewById(R.id.detailsContainer), "Kanape Cinema") != null }
    }

    /**
     * Collects, depth-first in child order, the text of each TextView that is shown and has a
     * height above zero. A view that is hidden or not yet laid out adds nothing.
     */
    private fun shownTexts(view: View): List<String> = when {
        view is TextView && view.isShown && view.height > 0 -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Sets the shadow connectivity manager's active network to a connected Wi-Fi network, or to
     * none. It then broadcasts CONNECTIVITY_ACTION as the system would and idles the main looper,
     * so receivers run before it returns.
     */
    private fun setOnline(online: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(if (online) ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openTheNoInternetPageOffline(): Activity {
        // Drops the link to a screen an earlier test left open, which would take the launch.
        closeStarted()
        setOnline(false)
        // The page manager opens the no-internet page as a new activity, which is read back and
        // started next.
        PageManager.getInstance().showPage(Page.NO_INTERNET_STUB)
        val page = start(nextStarted())
        runUntil(page, "no retry button") { page.findViewById<View>(R.id.retry)?.isShown == true }
        return page
    }

    @Test
    fun theNoInternetPageOpensTheMainPageWhenTheConnectionComesBack() {
        val page = openTheNoInternetPageOffline()
        setOnline(true)
        runUntil(page, "the main page did not open") { shown(page.window.decorView, "Featured films") != null }
    }

    @Test
    fun aClosedNoInternetPageNoLongerOpensTheMainPageWhenTheConnectionComesBack() {
        openTheNoInternetPageOffline()
        // The page is closed before the connection returns, so it must no longer react to it.
        closeStarted()
        setOnline(true)
        // There is no condition to wait for. The looper is idled for about a second (50 × 20 ms),
        // giving any late reaction the chance to start an activity.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Null means no activity start is queued, so the main page was not opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
