/*
 * Exercises search from the main screen, and a change of the app's server at runtime, against stub
 * servers under native graphics. mainScreen builds the launcher, polls for the activity it starts
 * and builds that activity from the same intent. The search tests then read items from the result
 * lists' view holders. setUp marks feature names as seen, and tearDown closes started screens and
 * drops the token before stopping the server.
 */
package com.talnemex.v3

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.peldavik.kanape.stubserver.StubServer
import com.talnemex.activity.LauncherActivity
import com.talnemex.api.Api
import com.talnemex.api.ApiAuth
import com.talnemex.api.CircuitBreakerReset
import com.talnemex.api.TokenAuthenticator
import com.talnemex.cache.ProfileCache
import com.talnemex.closeStarted
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.runUntil
import com.talnemex.smartphone.R
import com.talnemex.tools.dev.console.DevConsole
import com.talnemex.utils.FeaturesHelper
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.SearchSuggestionItem
import com.talnemex.v3.items.SegmentItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.navigation.RouterImpl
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
import org.robolectric.annotation.GraphicsMode
import java.nio.file.Files

/** The main screen's search box, and the server the app's requests go to. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SearchTest {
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
        TokenAuthenticator.getInstance().cleanAccessToken()
        server.stop()
        ServerUrl.getInstance().resetDefault()
    }

    private fun mainScreen(): Activity {
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        var started: Intent? = null
        var tries = 0
        // Polls up to 300 times with 10 ms sleeps, about three seconds plus idling, for the
        // launcher to start another activity. If none starts, started stays null and the !! below
        // throws.
        while (started == null && tries++ < 300) {
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            Thread.sleep(10)
        }
        // The class is loaded by name from the intent's component, so whichever screen the
        // launcher chose is the one built.
        return Robolectric.buildActivity(Class.forName(started!!.component!!.className).asSubclass(Activity::class.java), started).setup().get()
    }

    @Test
    fun aChannelsNameTypedInTheSearchBoxShowsTheChannelAsTopMatch() {
        val main = mainScreen()
        main.findViewById<View>(R.id.menu_search).performClick()
        (main.findViewById<ViewGroup>(R.id.searchView).getChildAt(0) as EditText).setText("Kanape Sp")
        val list = main.findViewById<RecyclerView>(R.id.searchResult)
        var topMatch: SearchSuggestionItem.Info.TopMatch? = null
        // Each pass scans the visible result rows and keeps the first top match found, and
        // runUntil repeats the block until it returns true.
        runUntil(main, "no top match") {
            topMatch = (0 until list.childCount).mapNotNull {
                ((list.getChildViewHolder(list.getChildAt(it)) as TypedViewHolder<*>).item as SearchSuggestionItem).info as? SearchSuggestionItem.Info.TopMatch
            }.firstOrNull()
            topMatch != null
        }
        // The typed prefix is expected to give channel c3 as the top match, typed as a channel.
        assertEquals("c3", topMatch!!.id)
        assertEquals(ContentType.CHANNELS, topMatch!!.type)
    }

    @Test
    fun aFavouriteFilmFoundBySearchIsMarkedFavouriteInTheResults() {
        // Signs in through the auth API directly, then invalidates the profile cache so the
        // screens read the signed-in profile.
        TokenAuthenticator.getInstance().handleAccessToken(ApiAuth().authorizeUser("+31612345678", "kanape123").toBlocking().value())
        ProfileCache.invalidate()
        val main = mainScreen()
        RouterImpl(main).showSearch("The Open Road") // as the search box does with the query it submits
        runUntil(main, "the film found is not marked favourite") {
            // The grid is looked up on every pass because it exists only once the search page is
            // shown; until then it counts as having no children.
            val grid = main.findViewById<RecyclerView>(R.id.grid)
            (0 until (grid?.childCount ?: 0)).mapNotNull { (grid.getChildViewHolder(grid.getChildAt(it)) as? TypedViewHolder<*>)?.item as? SegmentItem }
                .flatMap { it.items }.filterIsInstance<ShortMoviePosterItem>().any { it.id == "m1" && it.favorite }
        }
    }

    @Test
    fun theNextRequestAfterADevHostSetGoesToTheNewServer() {
        // Copies the bundled stub data with one name replaced, so only the second server can match
        // the new name.
        val data = javaClass.getResourceAsStream("/stub-data.json")!!.readBytes().toString(Charsets.UTF_8)
        val file = Files.createTempFile("second-server", ".json").apply { Files.writeString(this, data.replace("Kanape News", "Beta News")) }
        val second = StubServer(0, file).apply { start() }
        try {
            // Before the switch, the search reaches the first server, which has no match for the
            // new name.
            assertTrue(Api().searchTopMatch("Beta").toBlocking().value().isEmpty())
            // The dev console command must report success and redirect later requests to the
            // second server.
            assertTrue(DevConsole.getInstance().processCommand("#dev-host-set " + second.baseUrl()))
            // A new Api instance built after the command now finds exactly the renamed entry.
            assertEquals(listOf("Beta News"), Api().searchTopMatch("Beta").toBlocking().value().map { it.name })
        } finally {
            // Runs even when an assertion fails, so the second server is stopped and its temporary
            // file deleted.
            second.stop()
            Files.delete(file)
        }
    }
}
