/*
 * Runs two interactors against a stub server started for each test, with the app's server URL
 * pointed at it before the test and restored after. The EPG check loads one channel's events from
 * 24 hours ago to now. It checks that they cover whole calendar days and that only events inside a
 * blackout without catch-up are marked. The account check reads the statuses signed out, then
 * signs in through the auth API and reads them again.
 */
package com.talnemex.v3

import com.peldavik.kanape.stubserver.StubServer
import com.talnemex.api.CircuitBreakerReset
import com.talnemex.api.ApiAuth
import com.talnemex.api.TokenAuthenticator
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.tv.guide.core.data.EventsParams
import com.talnemex.v3.interactors.events.LoadEventsInteractor
import com.talnemex.v3.items.Day
import com.talnemex.v3.interactors.subscriptions.AccountStatusesInteractor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date
import java.util.concurrent.TimeUnit

/** The TV guide's EPG loading (whole days, catch-up blackouts) and the account screen's options rule, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class TvGuideAndAccountTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer(0, null).apply { start() }
        ServerUrl.getInstance().setValue(server.baseUrl())
        CircuitBreakerReset.clear()
    }

    @After
    fun tearDown() {
        // Clears any token that a sign-in stored in the authenticator singleton, so the next test
        // starts signed out.
        TokenAuthenticator.getInstance().cleanAccessToken()
        server.stop()
        ServerUrl.getInstance().resetDefault()
    }

    @Test
    fun epgLoadsWholeDaysAndMarksEventsInCatchupBlackouts() {
        val now = Date()
        // Yesterday is exactly 24 hours back. The requested span therefore starts at that time of
        // day on the previous calendar day.
        val yesterday = Date(now.time - TimeUnit.DAYS.toMillis(1))
        // c3 has a blackout from 20 min ago to 100 min ahead without catch-up
        val c3 = LoadEventsInteractor().interact(EventsParams("c3", yesterday, now)).toBlocking().value()
        assertTrue(c3.all { it.channelId == "c3" })
        // The earliest event must start no later than the start of yesterday's calendar day. For
        // example, a request from 14:30 yesterday still returns events from that day's start.
        assertFalse(c3.minOf { it.startAt }.after(Day.fromTime(yesterday).startAt))
        assertFalse(c3.maxOf { it.endAt }.before(Day.fromTime(now).endAt))
        // The event running at now lies inside c3's blackout, which began 20 minutes ago, so it
        // must be marked.
        assertTrue(c3.first { !it.startAt.after(now) && it.endAt.after(now) }.isCatchupBlackout)
        // Any event that ended more than an hour ago lies before the blackout began 20 minutes
        // ago, so it must not be marked.
        assertFalse(c3.first { it.endAt.time < now.time - TimeUnit.HOURS.toMillis(1) }.isCatchupBlackout)
        // c2's blackout tomorrow keeps catch-up, so it marks nothing
        val tomorrow = Date(now.time + TimeUnit.DAYS.toMillis(1))
        // A span from tomorrow to tomorrow still loads that whole day, which holds c2's blackout.
        assertTrue(LoadEventsInteractor().interact(EventsParams("c2", tomorrow, tomorrow)).toBlocking().value().none { it.isCatchupBlackout })
    }

    @Test
    fun accountOptionsAreAllOffSignedOutAndFollowTheProfileSignedIn() {
        val signedOut = AccountStatusesInteractor().interact(NoParams()).toBlocking().first()
        assertFalse(signedOut.authorized || signedOut.subscriptionsAvailable || signedOut.securityAvailable || signedOut.signOutAvailable)

        // Signs in with the stub server's account and hands the token to the authenticator
        // singleton, so later requests go out signed in.
        TokenAuthenticator.getInstance().handleAccessToken(ApiAuth().authorizeUser("+31612345678", "kanape123").toBlocking().value())
        val signedIn = AccountStatusesInteractor().interact(NoParams()).toBlocking().first()
        assertTrue(signedIn.authorized)
        assertEquals(true, signedIn.subscriptionsAvailable && signedIn.securityAvailable && signedIn.signOutAvailable)
    }
}
