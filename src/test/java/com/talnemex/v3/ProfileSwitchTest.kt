/*
 * Exercises profile switching and the PIN change screen against the stub server after a password
 * sign-in. The first test calls the switch interactor directly: it checks when a PIN is demanded,
 * and that a refused switch leaves the current profile as it was. The second test presses the PIN
 * screen's digit buttons, then pauses and resumes it. tearDown drops the token before stopping the
 * server.
 */
package com.talnemex.v3

import android.view.View
import com.peldavik.kanape.stubserver.StubServer
import com.talnemex.api.CircuitBreakerReset
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.Page
import com.talnemex.cache.ProfileCache
import com.talnemex.closeStarted
import com.talnemex.features.auth.AuthManager
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.nextStarted
import com.talnemex.pagemanager.PageManager
import com.talnemex.runUntil
import com.talnemex.smartphone.R
import com.talnemex.v3.activity.ChangePinCodeActivity
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.interactors.profile.GetProfilesListInteractor
import com.talnemex.v3.interactors.profile.SwitchProfileInteractor
import com.talnemex.v3.items.MayRequirePinParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Switching profiles: the kids profile is entered freely, leaving it asks for the PIN under parental control.
 * The PIN change page sends the new PIN once it is confirmed, and closes when the server has taken it.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileSwitchTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer(0, null).apply { start() }
        ServerUrl.getInstance().setValue(server.baseUrl())
        CircuitBreakerReset.clear()
    }

    @After
    fun tearDown() {
        TokenAuthenticator.getInstance().cleanAccessToken()
        server.stop()
        ServerUrl.getInstance().resetDefault()
    }

    @Test
    fun kidsProfileIsEnteredFreely_andLeftOnlyWithThePinUnderParentalControl() {
        AuthManager.signInByPassword("+31612345678", "kanape123").await()
        val profiles = GetProfilesListInteractor().interact(NoParams()).toBlocking().value()
        val kids = profiles.first { it.name == "Kids" }
        val adult = profiles.first { it.name == "Anna" }
        val switch = SwitchProfileInteractor()

        // This switch happens before parental control is turned on, and it returns the kids
        // profile with no PIN asked.
        assertEquals("Kids", switch.interact(MayRequirePinParams(kids)).toBlocking().value().result!!.name)
        SecurityManager.changeParentalControl(true).await()
        // With parental control on, leaving the kids profile returns pinRequired instead of a
        // result.
        assertTrue(switch.interact(MayRequirePinParams(adult)).toBlocking().value().pinRequired)
        // The refused switch must leave Kids as the cached current profile.
        assertEquals("Kids", ProfileCache.getCurrentProfile().toBlocking().value().name)
        // With pinValidated set, the same switch completes and returns the adult profile.
        assertEquals("Anna", switch.interact(MayRequirePinParams(adult, pinValidated = true)).toBlocking().value().result!!.name)
    }

    @Test
    fun aPinChangeConfirmedJustBeforeThePagePausesClosesThePageOnItsReturn() {
        AuthManager.signInByPassword("+31612345678", "kanape123").await()
        // Drops the link to a screen an earlier test left open, which would take the launch.
        closeStarted()
        // The page manager is asked for the PIN page first, and the activity is then built from
        // the intent that request started.
        PageManager.getInstance().showPage(Page.CHANGE_PIN)
        val page = Robolectric.buildActivity(ChangePinCodeActivity::class.java, nextStarted()).setup()
        // Indexed by digit value, so a character c maps to digits[c - '0']; for example '7' - '0'
        // is 7, which gives R.id.num7.
        val digits = listOf(R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9)
        // The old PIN, the new one and its confirmation.
        "123456785678".forEach { page.get().findViewById<View>(digits[it - '0']).performClick() }
        // Pausing right after the last digit and resuming makes the confirmation land while the
        // page is paused; the page must still close on its return.
        page.pause()
        page.resume()
        runUntil(page.get(), "the page stayed open") { page.get().isFinishing }
        // Takes the activity through the rest of its lifecycle so it does not outlive the test.
        page.pause().stop().destroy()
    }
}
