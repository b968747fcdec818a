package com.talnemex.v3

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import com.peldavik.kanape.stubserver.StubServer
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
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** The no-internet page loads the main page again when the connection comes back, and only while it is open. */
@RunWith(RobolectricTestRunner::class)
class NoInternetPageTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer(0, null).apply { start() }
        ServerUrl.getInstance().setValue(server.baseUrl())
        CircuitBreakerReset.clear()
    }

    @After
    fun tearDown() {
        closeStarted()
        setOnline(true)
        server.stop()
        ServerUrl.getInstance().resetDefault()
    }

    private fun setOnline(online: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(if (online) ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theNoInternetPageOpensTheMainPageWhenTheConnectionComesBack() {
        setOnline(false)
        PageManager.getInstance().showPage(Page.NO_INTERNET_STUB)
        val page = start(nextStarted())
        runUntil(page, "no retry button") { page.findViewById<View>(R.id.retry)?.isShown == true }

        setOnline(true)
        runUntil(page, "the main page did not open") { shown(page.window.decorView, "Featured films") != null }
    }

    @Test
    fun aClosedNoInternetPageNoLongerOpensTheMainPageWhenTheConnectionComesBack() {
        setOnline(false)
        PageManager.getInstance().showPage(Page.NO_INTERNET_STUB)
        val page = start(nextStarted())
        runUntil(page, "no retry button") { page.findViewById<View>(R.id.retry)?.isShown == true }

        closeStarted()
        setOnline(true)
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
