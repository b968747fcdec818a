package com.talnemex.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.peldavik.kanape.stubserver.StubServer
import com.talnemex.api.CircuitBreakerReset
import com.talnemex.closeStarted
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.nextStarted
import com.talnemex.runUntil
import com.talnemex.shown
import com.talnemex.smartphone.R
import com.talnemex.utils.FeaturesHelper
import com.talnemex.v3.activity.PlayerScreenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/** A link opened while the app's main screen runs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunningAppLinkTest {
    private lateinit var server: StubServer
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        server = StubServer(0, null).apply { start() }
        ServerUrl.getInstance().setValue(server.baseUrl())
        CircuitBreakerReset.clear()
        FeaturesHelper().saveSeenFeatureNames()
    }

    @After
    fun tearDown() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        closeStarted()
        server.stop()
        ServerUrl.getInstance().resetDefault()
    }

    @Test
    fun aLinkOpenedOverTheMainScreenOpensItsDetailsThere() {
        Robolectric.buildActivity(LauncherActivity::class.java).setup().also { opened += it }
        val main = Robolectric.buildActivity(PlayerScreenActivity::class.java, nextStarted()).setup().also { opened += it }
        runUntil(main.get(), "no main page") { shown(main.get().window.decorView, "Featured films") != null }

        // As Android does: the main screen pauses, then the link's activity is created above it.
        main.pause()
        Robolectric.buildActivity(DeeplinkStartActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("kanape://channels/c4"))).create().also { opened += it }
        val page = nextStarted()
        // The page goes back to the running main screen as a new intent, which it shows once resumed.
        assertEquals(PlayerScreenActivity::class.java.name, page.component!!.className)
        val toRunning = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        assertEquals(toRunning, page.flags and toRunning)
        main.newIntent(page).resume()
        runUntil(main.get(), "the channel's details do not show") { shown(main.get().findViewById(R.id.detailsContainer), "Kanape Cinema") != null }
    }
}
