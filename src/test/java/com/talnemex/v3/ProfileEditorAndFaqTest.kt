/*
 * Drives two activities under Robolectric against the stub server: the FAQ screen with its pager
 * of platform tabs, and the profile editor after a password sign-in. Requests complete off the
 * main thread, so waitFor alternates idling the main looper with short sleeps until a view
 * condition holds. texts reads the visible rows of a list as strings. tearDown closes started
 * activities and drops the token before stopping the server.
 */
package com.talnemex.v3

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.textfield.TextInputLayout
import com.peldavik.kanape.stubserver.StubServer
import com.talnemex.api.CircuitBreakerReset
import com.talnemex.api.TokenAuthenticator
import com.talnemex.closeStarted
import com.talnemex.features.auth.AuthManager
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.smartphone.R
import com.talnemex.v3.activity.FaqActivity
import com.talnemex.v3.activity.ProfileEditorActivity
import com.talnemex.v3.interactors.profile.GetProfilesListInteractor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The FAQ's platform tabs list the server's questions of their platform by section; the profile editor creates a profile on the server. */
@RunWith(RobolectricTestRunner::class)
class ProfileEditorAndFaqTest {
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
        TokenAuthenticator.getInstance().cleanAccessToken()
        server.stop()
        ServerUrl.getInstance().resetDefault()
    }

    /** Idles the main looper until [done] holds (requests run on IO threads). */
    private fun waitFor(done: () -> Boolean) {
        // 500 tries with 20 ms sleeps give about ten seconds, plus the time spent idling, before
        // the AssertionError.
        repeat(500) {
            // Idling first delivers results already posted to the main thread, and checking right
            // after lets a condition met by that idle return at once.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /**
     * A row is either a TextView itself or a ViewGroup whose first child is one; any other layout
     * throws ClassCastException. Only attached children are read, so rows outside the visible area
     * are not included.
     */
    private fun texts(list: RecyclerView) = (0 until list.childCount).map { (list.getChildAt(it) as? TextView ?: (list.getChildAt(it) as ViewGroup).getChildAt(0) as TextView).text.toString() }

    @Test
    fun eachPlatformTabListsItsServerQuestionsUnderTheirSections() {
        val faq = Robolectric.buildActivity(FaqActivity::class.java).setup().get()
        val pager = faq.findViewById<ViewPager>(R.id.pager)
        // The pager is expected to have exactly two pages, titled Android and Web in that order.
        assertEquals(listOf("Android", "Web"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
        fun shown(): List<String> {
            // Finds the list in whichever fragment is resumed, which follows the pager's current
            // page. If none is resumed, first throws.
            val list = faq.supportFragmentManager.fragments.first { it.isResumed }.requireView().findViewById<RecyclerView>(R.id.questionsList)
            waitFor { list.childCount > 0 }
            return texts(list)
        }
        // Section headers and questions come as alternating rows: three sections with one question
        // each on the first tab.
        assertEquals(listOf("Account", "How do I add a profile?", "Payments", "How do I cancel?", "Playback", "Why does a channel say blackout?"), shown())
        pager.currentItem = 1
        // Idling lets the pager move to the second page so that its fragment becomes the resumed
        // one.
        shadowOf(Looper.getMainLooper()).idle()
        // The second tab drops the third section, so each tab lists only its own platform's
        // questions.
        assertEquals(listOf("Account", "How do I add a profile?", "Payments", "How do I cancel?"), shown())
    }

    @Test
    fun creatingAProfileSavesItOnTheServerAndOpensItsEditor() {
        // await blocks until the sign-in completes, so the editor starts with a signed-in user.
        AuthManager.signInByPassword("+31612345678", "kanape123").await()
        val editor = Robolectric.buildActivity(ProfileEditorActivity::class.java).setup().get()
        val delete = editor.findViewById<Button>(R.id.deleteButton)
        // Waits for the create button, which is shown only once the editor's asynchronous start
        // has finished.
        waitFor { editor.findViewById<View>(R.id.createProfile).visibility == View.VISIBLE }
        editor.findViewById<TextInputLayout>(R.id.nameLayout).editText!!.setText("Bob")
        shadowOf(Looper.getMainLooper()).idle()
        editor.findViewById<Button>(R.id.createProfile).performClick()
        // After creation the delete button appears and the create button is gone, so the editor
        // now shows the saved profile.
        waitFor { delete.visibility == View.VISIBLE }
        assertEquals(View.GONE, editor.findViewById<View>(R.id.createProfile).visibility)
        // Confirms the result on the server, not only on screen, by fetching the profile list
        // again.
        assertTrue(GetProfilesListInteractor().interact(NoParams()).toBlocking().value().any { it.name == "Bob" })
    }
}
