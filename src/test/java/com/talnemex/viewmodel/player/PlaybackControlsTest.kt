/*
 * Plays a movie as a user would. The launcher starts the main screen, and the test clicks the
 * movie's title and waits for its details. It then brings up the player's surface by hand, presses
 * play and waits for the controller to report playing. Robolectric's shadow media player handles
 * playback. One test toggles the pause and resume views, checking the controller's state and which
 * view shows. The other waits until the stub server has counted a heartbeat for the movie.
 */
package com.talnemex.viewmodel.player

import android.app.Activity
import android.content.Intent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.peldavik.kanape.stubserver.StubServer
import com.talnemex.activity.LauncherActivity
import com.talnemex.api.CircuitBreakerReset
import com.talnemex.closeStarted
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.runUntil
import com.talnemex.shown
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.PlayerBinding
import com.talnemex.start
import com.talnemex.utils.EulaAcceptedPreference
import com.talnemex.utils.FeaturesHelper
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer

/** A movie opened from the main page and played on its details page, as the user does it: the on-screen controls and the heartbeat. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlaybackControlsTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer(0, null).apply { start() }
        ServerUrl.getInstance().setValue(server.baseUrl())
        CircuitBreakerReset.clear()
        EulaAcceptedPreference.setValue(true)
        FeaturesHelper().saveSeenFeatureNames()
        // Every data source the shadow media player sees reports 600 000 ms (10 minutes) and
        // prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
    }

    @After
    fun tearDown() {
        closeStarted()
        server.stop()
        ServerUrl.getInstance().resetDefault()
    }

    /**
     * Walks up from the view to the first view, itself included, that has a click listener, and
     * clicks it. A title text inside a clickable element thus clicks that element. If no ancestor
     * has a listener, the !! throws.
     */
    private fun clickOn(view: View) {
        var v: View? = view
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    /**
     * Depth-first search, the view itself included, for the first SurfaceView in the tree. It
     * gives null if there is none.
     */
    private fun View.surface(): SurfaceView? = this as? SurfaceView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).surface() } }

    /** From the start: the movie's poster on the main page opens its details page, whose play button plays it. */
    private fun playFromItsDetailsPage(title: String): Pair<Activity, PlayerController> {
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        var started: Intent? = null
        // Keeps the first started intent, which is the launcher's target screen.
        runUntil(null, "the launcher started nothing") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.also { started = it } != null }
        val main = start(started!!)
        runUntil(main, "no $title on the main page") { shown(main.window.decorView, title) != null }
        clickOn(shown(main.window.decorView, title)!!)
        runUntil(main, "no details of $title") { shown(main.findViewById(R.id.detailsContainer), title) != null }
        val root = main.findViewById<View>(R.id.playerRoot)
        // The player's data binding holds the PlayerController as its model, and the test reads
        // playback state from it.
        val controller = DataBindingUtil.getBinding<PlayerBinding>(root)!!.model!!
        // The player's surface comes up as the system would create it.
        val surface = root.surface()!!
        // The callback list is copied first, so a callback that registers or unregisters during
        // surfaceCreated cannot disturb the loop.
        shadowOf(surface).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(surface.holder) }
        runUntil(main, "no play button") { main.findViewById<View>(R.id.playButton).isShown }
        main.findViewById<View>(R.id.playButton).performClick()
        // Playback starts asynchronously, so the controller's state is polled.
        runUntil(main, "$title does not play") { controller.state.isPlaying }
        return main to controller
    }

    @Test
    fun pauseAndPlayOnThePlayerView() {
        val (screen, controller) = playFromItsDetailsPage("The Open Road")
        val pause = screen.findViewById<View>(R.id.playerPause)
        val play = screen.findViewById<View>(R.id.playerResume)
        // While the movie plays, only the pause view shows.
        assertTrue(pause.isShown)
        assertFalse(play.isShown)

        pause.performClick()
        // Both the controller's state and the swapped views must update before the test goes on.
        runUntil(screen, "pause does not pause") { controller.state.isPaused && play.isShown }
        assertFalse(pause.isShown)

        play.performClick()
        runUntil(screen, "play does not resume") { controller.state.isPlaying && pause.isShown }
        assertFalse(play.isShown)
    }

    @Test
    fun playingFromTheDetailsPageSendsTheHeartbeat() {
        playFromItsDetailsPage("The Open Road")
        // The stub server counts heartbeats per content type and id, and one is enough.
        runUntil(null, "no heartbeat reached the server") { server.heartbeats("movies", "m1") > 0 }
    }
}
