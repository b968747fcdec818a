/*
 * End-to-end Robolectric tests that launch the app through LauncherActivity against a fresh
 * StubServer and drive the screens by the text they show. setUp points the app's server address at
 * the stub, clears circuit-breaker state, makes ShadowMediaPlayer accept any media, and stores the
 * feature names as seen. tearDown undoes the process-wide parts in turn. Each step waits with
 * runUntil for text the stub's data puts on screen, then clicks the nearest clickable view holding
 * that text. Screens started along the way are taken from the started-activity queue with
 * nextStarted and brought up with start.
 */
package com.talnemex.smartphone

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.messaging.RemoteMessage
import com.norvolin.tv.push.v2.fcm.FcmMessagingService
import com.peldavik.kanape.stubserver.StubServer
import com.talnemex.activity.LauncherActivity
import com.talnemex.api.CircuitBreakerReset
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.Page
import com.talnemex.closeStarted
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.nextStarted
import com.talnemex.pagemanager.PageManager
import com.talnemex.runUntil
import com.talnemex.shown
import com.talnemex.smartphone.screens.downloads.episodes.DownloadedEpisodesScreenActivity
import com.talnemex.start
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.FeaturesHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

/** From the start against the stub server: the audio player, a download, a push message and the vote offer. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AudioDownloadsPushVoteTest {
    /**
     * A new stub server per test: it is started in setUp and stopped in tearDown.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // The server is started before its baseUrl is read and set as the app's server address, so
        // every request of the test reaches it.
        server = StubServer(0, null).apply { start() }
        ServerUrl.getInstance().setValue(server.baseUrl())
        CircuitBreakerReset.clear()
        // Every media source reports a 60,000 ms duration and a 0 ms preparation delay, so the
        // player prepares at once without real audio.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        FeaturesHelper().saveSeenFeatureNames()
    }

    @After
    fun tearDown() {
        // ServerUrl, the access token and the circuit-breaker state are process-wide and outlive
        // the test, so they are reset here for the next test.
        closeStarted()
        TokenAuthenticator.getInstance().cleanAccessToken()
        server.stop()
        ServerUrl.getInstance().resetDefault()
    }

    /**
     * Running the launcher through setup makes it start the main screen; that intent is taken from
     * the queue and started, and the resulting activity is returned.
     */
    private fun launchToMain(): Activity {
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        return start(nextStarted())
    }

    private fun shown(activity: Activity, text: String) = shown(activity.window.decorView, text)

    /**
     * Climbs from the view showing the text to the first ancestor with a click listener, since the
     * text often sits in a child of the clickable row. If no view shows the text, the !! fails the
     * test.
     */
    private fun click(activity: Activity, text: String) {
        var view = shown(activity, text)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }

    @Test
    fun aRadioStationClickedOnItsPagePlaysInTheAudioPlayer() {
        val main = launchToMain()
        PageManager.getInstance().showPage(main, Page.RADIO)
        // The station list comes from the stub server asynchronously, so the row is waited for
        // before it is clicked.
        runUntil(main, "the radio page shows no station") { shown(main, "Kanape Jazz") != null }
        click(main, "Kanape Jazz")
        runUntil(main, "the audio player does not play the station") { shown(main, "Pause") != null }
        assertEquals("Kanape Jazz", main.findViewById<TextView>(R.id.audioPlayerTitle).text.toString())
        // A non-null media controller shows the main screen is connected to the playback session
        // that plays the station.
        assertNotNull("the main screen gets the audio session's controller", main.mediaController)

        click(main, "Pause")
        runUntil(main, "pause does not pause") { shown(main, "Play") != null }
        // The collapsed player bar is clicked by its id, since no text of its own finds it.
        main.findViewById<View>(R.id.audioPlayerBar).performClick()
        runUntil(main, "the audio player does not expand") { shown(main, "Paused") != null }
        click(main, "Stop")
        // After Stop the player's container is no longer shown, and that ends the wait.
        runUntil(main, "the stopped audio player stays") { !main.findViewById<View>(R.id.audioPlayerFragment).isShown }
    }

    @Test
    fun anEpisodeQueuedFromItsSeriesIsListedOnDownloadsWithItsQualityAndPauses() {
        val main = launchToMain()
        // The series page gets the series id "s1" as its "id" extra and is started, not shown in
        // the main screen, so it is taken from the queue.
        PageManager.getInstance().showPage(main, Page.DOWNLOAD_SERIES, Bundle().apply { putString("id", "s1") })
        val series = start(nextStarted())
        runUntil(series, "the series offers no episode to download") { shown(series, "Download") != null }
        click(series, "Download")
        // The Download click opens the choice of quality as an AlertDialog. Clicking list position
        // 0 picks the first quality, which the episode screen later shows as "High quality".
        val qualities = ShadowDialog.getLatestDialog() as AlertDialog
        qualities.listView.performItemClick(null, 0, 0)

        PageManager.getInstance().showPage(series, Page.DOWNLOADS)
        val downloads = start(nextStarted())
        runUntil(downloads, "the series is not listed on downloads") { shown(downloads, "Canal House") != null }
        click(downloads, "Canal House")
        val episodes = start(nextStarted())
        assertTrue(episodes is DownloadedEpisodesScreenActivity)
        // "Waiting" is the state of the queued episode before the Pause click turns it to "Paused
        // at 0%".
        runUntil(episodes, "the episode is not listed with its quality") { shown(episodes, "Waiting · High quality") != null }
        click(episodes, "Pause")
        runUntil(episodes, "the download does not pause") { shown(episodes, "Paused at 0% · High quality") != null }
        click(episodes, "Delete")
        runUntil(episodes, "the download is not deleted") { shown(episodes, "Nothing downloaded yet") != null }
    }

    @Test
    fun aPushMessageGivenToTheMessagingServiceShowsItsDialogAndOpensItsLink() {
        // The push action is JSON with a message, type "deeplink" and a link: the message is shown
        // in a dialog, and the link opens the movie page.
        val action = """{"message":"Watch The Open Road now?","type":"deeplink","link":"kanape://movies/m1"}"""
        // The service is created through Robolectric, and onMessageReceived is called directly
        // with the data a push message would carry.
        Robolectric.buildService(FcmMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("kanape@fcm").addData("message", "New on Kanape").addData("action", action).build())
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails the test unless exactly one notification was posted.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("New on Kanape", shadowOf(notification).contentText.toString())

        // Starting the notification's saved intent stands for tapping it; that screen in turn
        // starts the main screen, which is taken from the queue next.
        start(shadowOf(notification.contentIntent).savedIntent)
        val main = start(nextStarted())
        var dialog: AlertDialog? = null
        // The latest dialog may still be null or another dialog, so the wait checks that it shows
        // and holds the push text, and it keeps the dialog for the click below.
        runUntil(main, "the push dialog does not show") {
            dialog = ShadowDialog.getLatestDialog() as? AlertDialog
            dialog?.isShowing == true && shown(dialog!!.window!!.decorView, "Watch The Open Road now?") != null
        }
        // The positive button follows the push link, and "Director: Lee Grant" is how the opened
        // movie page is recognised.
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runUntil(main, "the push link does not open the movie") { shown(main, "Director: Lee Grant") != null }
    }

    /** The config is one per process: this app loads this server's, which asks for two launches and no watch. */
    private fun mainWithTheVoteOffer(): Activity {
        // Clearing the private singleton field by reflection makes getInstance build a new
        // ConfigManager. Blocking on the first config loaded ensures the launch below sees this
        // server's config.
        ConfigManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        ConfigManager.getInstance().configAsync.toBlocking().first()
        val main = launchToMain()
        runUntil(main, "the main page shows no rows") { shown(main, "Featured films") != null }
        // After one launch the offer must not show yet.
        assertNull(shown(main, "Do you like the app?"))

        Robolectric.buildActivity(LauncherActivity::class.java).setup() // launched again: the main screen comes back
        runUntil(main, "no vote offer after the second launch") { shown(main, "Do you like the app?") != null }
        return main
    }

    @Test
    fun theVoteOfferShowsOnTheBlocksPageAfterTheLaunchesTheConfigAsksFor() {
        val main = mainWithTheVoteOffer()
        // Answering "No" leads to a second question that offers "Later".
        click(main, "No")
        runUntil(main, "no second question") { shown(main, "Later") != null }
        click(main, "Later")
        // The offer counts as dismissed only when neither its question nor its "Later" button is
        // shown.
        runUntil(main, "the answered offer stays") { shown(main, "Do you like the app?") == null && shown(main, "Later") == null }
    }

    @Test
    fun aYesToTheVoteOfferOpensTheStoreInItsOwnTask() {
        val main = mainWithTheVoteOffer()
        click(main, "Yes")
        runUntil(main, "no question to rate") { shown(main, "Rate now") != null }
        click(main, "Rate now")
        // The store intent is the next one started: a view of the market link for this app's
        // package. Only the NEW_TASK bit is tested, so other flags may be set too.
        val store = nextStarted()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=" + main.packageName, store.dataString)
        assertTrue(store.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
