package com.talnemex.v3

import com.peldavik.kanape.stubserver.StubServer
import com.talnemex.api.CircuitBreakerReset
import com.talnemex.api.TokenAuthenticator
import com.talnemex.cache.ProfileCache
import com.talnemex.features.auth.AuthManager
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.mvp.interactors.NoParams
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
import org.robolectric.RobolectricTestRunner

/** Switching profiles: the kids profile is entered freely, leaving it asks for the PIN under parental control. */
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

        assertEquals("Kids", switch.interact(MayRequirePinParams(kids)).toBlocking().value().result!!.name)
        SecurityManager.changeParentalControl(true).await()
        assertTrue(switch.interact(MayRequirePinParams(adult)).toBlocking().value().pinRequired)
        assertEquals("Kids", ProfileCache.getCurrentProfile().toBlocking().value().name)
        assertEquals("Anna", switch.interact(MayRequirePinParams(adult, pinValidated = true)).toBlocking().value().result!!.name)
    }
}
