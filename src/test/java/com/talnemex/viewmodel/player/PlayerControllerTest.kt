package com.talnemex.viewmodel.player

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil

import com.peldavik.kanape.stubserver.StubServer
import com.talnemex.activity.ExtraVideoActivity
import com.talnemex.api.CircuitBreakerReset
import com.talnemex.api.TokenAuthenticator
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.PlayerBinding
import com.talnemex.v3.items.TrailerItem
import com.talnemex.widgets.PlayerHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** The extra-video screen plays its clip's stream from the server through the player chain, and pauses and resumes it. */
@RunWith(RobolectricTestRunner::class)
class PlayerControllerTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer(0, null)
        server.start()
        ServerUrl.getInstance().setValue(server.baseUrl())
        CircuitBreakerReset.clear()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
    }

    @After
    fun tearDown() {
        TokenAuthenticator.getInstance().cleanAccessToken()
        server.stop()
        ServerUrl.getInstance().resetDefault()
    }

    private fun waitFor(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            // Advancing the clock also runs the bindings' frame callbacks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    private fun View.findPlayerHolder(): PlayerHolder? = this as? PlayerHolder
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).findPlayerHolder() } }

    @Test
    fun trailerStreamPlaysThroughTheMediaPlayer_thenPausesAndResumes() {
        // The screen is opened from another one, as in the app: the stream request reads the display of the last started activity.
        Robolectric.buildActivity(Activity::class.java).setup()
        val intent = Intent(RuntimeEnvironment.getApplication(), ExtraVideoActivity::class.java)
            .putExtra("item", TrailerItem("t1", "The Open Road: trailer", null))
        val activity = Robolectric.buildActivity(ExtraVideoActivity::class.java, intent).setup().get()
        val root = activity.findViewById<View>(R.id.playerRoot)
        val binding = DataBindingUtil.getBinding<PlayerBinding>(root)!!
        binding.executePendingBindings()
        val controller = binding.model!!
        // The player holder's surface comes up as the system would create it.
        val surface = root.findPlayerHolder()!!.getChildAt(0) as SurfaceView
        shadowOf(surface).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(surface.holder) }

        waitFor { controller.state.isPlaying }
        assertTrue(controller.state.isPlaying)
        // The local player plays the clip's stream, as the server handed it out.
        assertEquals("t1", controller.localPlayer.contentId)
        assertTrue(controller.content.streamUrl.contains("/media/tone.wav?stream="))

        controller.pause()
        assertTrue(controller.state.isPaused)
        assertTrue(controller.localPlayer.state.isPaused)

        controller.play()
        waitFor { controller.state.isPlaying }
        assertTrue(controller.state.isPlaying)
        assertTrue(controller.localPlayer.state.isPlaying)
    }
}
