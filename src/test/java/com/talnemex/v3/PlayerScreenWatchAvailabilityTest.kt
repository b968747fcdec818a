/*
 * Resolves a movie the way the player screen does, then reads its watch availability and checks
 * the state class for signed-out and signed-in users. availability chains the two interactors: the
 * loaded movie's playable info feeds the availability stream, whose Loading states are skipped.
 * setUp sets the EULA-accepted preference before any screen logic runs. tearDown clears the token
 * and the profile cache so a sign-in does not leak into the next test.
 */
package com.talnemex.v3

import com.peldavik.kanape.stubserver.StubServer
import com.talnemex.api.CircuitBreakerReset
import com.talnemex.api.ApiAuth
import com.talnemex.api.TokenAuthenticator
import com.talnemex.cache.ProfileCache
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.utils.EulaAcceptedPreference
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.interactors.LoadPlayerScreenContentInteractor
import com.talnemex.v3.interactors.accessability.ObserveWatchAvailabilityStateInteractor
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.WatchAvailabilityState
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The player screen's watch decision, from the movie it loads to the availability state it shows,
 * against the stub server: free content plays, subscribed content plays for its subscriber, and
 * content outside the user's subscriptions asks for a purchase (or sign-in when signed out).
 */
@RunWith(RobolectricTestRunner::class)
class PlayerScreenWatchAvailabilityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer(0, null)
        server.start()
        ServerUrl.getInstance().setValue(server.baseUrl())
        CircuitBreakerReset.clear()
        EulaAcceptedPreference.setValue(true)
    }

    @After
    fun tearDown() {
        TokenAuthenticator.getInstance().cleanAccessToken()
        ProfileCache.invalidate()
        server.stop()
        ServerUrl.getInstance().resetDefault()
    }

    /**
     * The profile cache is invalidated after the token is stored, so the next profile read does
     * not reuse one cached before sign-in.
     */
    private fun signIn() {
        TokenAuthenticator.getInstance().handleAccessToken(ApiAuth().authorizeUser("+31612345678", "kanape123").toBlocking().value())
        ProfileCache.invalidate()
    }

    /** The first settled availability of the movie as the player screen loads it. */
    private fun availability(movieId: String): WatchAvailabilityState {
        // Other content kinds emitted while loading are filtered out. If no Movie arrives within
        // 20 seconds, the timeout fails the test with an error instead of hanging.
        val movie = LoadPlayerScreenContentInteractor().interact(ContentIdentity.movie(movieId))
            .filter { it is PlayerScreen.Content.Movie }.timeout(20, TimeUnit.SECONDS).toBlocking().first() as PlayerScreen.Content.Movie
        return ObserveWatchAvailabilityStateInteractor().interact(movie.item.playableInfo)
            .filter { it != WatchAvailabilityState.Loading }.timeout(20, TimeUnit.SECONDS).toBlocking().first()
    }

    @Test
    fun freeMovie_isReadyToWatch_signedOut() {
        // Only classes are compared, so any data carried inside the state does not affect the
        // result.
        assertEquals(WatchAvailabilityState.ReadyToWatch::class, availability("m1")::class)
    }

    @Test
    fun movieOfTheUsersSubscription_isReadyToWatch() {
        signIn()
        assertEquals(WatchAvailabilityState.ReadyToWatch::class, availability("m2")::class)
    }

    @Test
    fun movieOutsideTheSubscriptions_asksForAPurchase_orSignInWhenSignedOut() {
        assertEquals(WatchAvailabilityState.WithPurchases.AuthRequired::class, availability("m3")::class)
        // The same movie gives AuthRequired while signed out and PurchaseRequired after signing
        // in, so the sign-in alone changes the outcome.
        signIn()
        assertEquals(WatchAvailabilityState.WithPurchases.PurchaseRequired::class, availability("m3")::class)
    }
}
