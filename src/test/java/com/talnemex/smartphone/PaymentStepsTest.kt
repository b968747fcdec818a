/*
 * End-to-end purchase tests on the Robolectric app against a fresh StubServer. setUp signs a user
 * in through ApiAuth before the launcher runs, so the main screen opens signed in, and waits for
 * its rows. The tests then move through the drawer, the account, the series pages and
 * PaymentFlowActivity by clicking shown texts, and they check the result by asking the server
 * again through SubscriptionsManager or ApiSubscriptions. The click helpers wait for every text
 * before clicking, and the dialog helper works on the latest dialog's own window. tearDown resets
 * the PIN verification, token, server and address state that outlives a test.
 */
package com.talnemex.smartphone

import android.app.Activity
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.textfield.TextInputLayout
import com.peldavik.kanape.stubserver.StubServer
import com.talnemex.activity.LauncherActivity
import com.talnemex.api.ApiAuth
import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.CircuitBreakerReset
import com.talnemex.api.TokenAuthenticator
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.closeStarted
import com.talnemex.nextStarted
import com.talnemex.runUntil
import com.talnemex.shown
import com.talnemex.start
import com.talnemex.smartphone.screens.paymentFlow.PaymentFlowActivity
import com.talnemex.utils.FeaturesHelper
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.items.params.PaginationParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The purchase steps as the signed-in user takes them from the main screen: a promo code entered on
 * the account's promo page buys its product, and a season of a series is bought from its player
 * page, each paid at the stub server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PaymentStepsTest {
    private lateinit var server: StubServer
    /**
     * The main screen started in setUp; each test begins from it with its rows loaded.
     */
    private lateinit var main: Activity

    @Before
    fun setUp() {
        server = StubServer(0, null).apply { start() }
        ServerUrl.getInstance().setValue(server.baseUrl())
        CircuitBreakerReset.clear()
        // The token from the stub's sign-in is handed to the authenticator before the launcher
        // runs, so the launch already sees a signed-in user.
        TokenAuthenticator.getInstance().handleAccessToken(ApiAuth().authorizeUser("+31612345678", "kanape123").toBlocking().value())
        FeaturesHelper().saveSeenFeatureNames()
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        main = start(nextStarted())
        runUntil(main, "the main page shows no rows") { shown(main.window.decorView, "Featured films") != null }
    }

    @After
    fun tearDown() {
        // PinVerificationManager is reset through a static call, so its state does not carry into
        // the next test.
        com.talnemex.v3.entities.PinVerificationManager.reset()
        closeStarted()
        TokenAuthenticator.getInstance().cleanAccessToken()
        server.stop()
        ServerUrl.getInstance().resetDefault()
    }

    @Test
    fun aPromoCodeEnteredOnTheAccountsPromoPageBuysItsProduct() {
        openMenu()
        click(main, "Anna")
        click(main, "Account")
        val account = start(nextStarted())
        // The promo entry is shown only once the account screen has loaded, so the wait comes
        // before the click.
        runUntil(account, "the account shows no promo code") { account.findViewById<View>(R.id.promoCode).isShown }
        account.findViewById<View>(R.id.promoCode).performClick()
        val flow = start(nextStarted())
        assertTrue(flow is PaymentFlowActivity)
        // The code goes into the layout's EditText before "Activate" submits it.
        flow.findViewById<TextInputLayout>(R.id.input).editText!!.setText("FREEMONTH")
        click(flow, "Activate")
        click(flow, "Premium")
        click(flow, "Premium monthly")
        click(flow, "Promo code")
        runUntil(flow, "the promo code did not pay") { shown(flow.window.decorView, "Subscribed") != null }
        // single{} fails unless exactly one subscription is for "prod-premium", and its plan id
        // shows the monthly plan was the one paid.
        val subscription = SubscriptionsManager.getSubscriptions().toBlocking().value().single { it.product.id == "prod-premium" }
        assertEquals("plan-premium-month", subscription.planId)
    }

    @Test
    fun aSeasonIsBoughtFromItsSeriesPage() {
        openMenu()
        click(main, "Series")
        click(main, "Orbit Station")
        click(main, "Seasons from EUR 7.99")
        // The digits 1, 2, 3 and 4 are each clicked in the dialog that shows them, in that order.
        for (digit in "1234") clickInDialog(digit.toString())
        val seasons = start(nextStarted())
        click(seasons, "Season 1")
        val flow = start(nextStarted())
        // The price line is waited for first and the saved card is clicked last, so the flow must
        // show the season's price before the card is chosen.
        click(flow, "Buy: EUR 7.99", "Card •••• 4242")
        clickInDialog("Subscribe")
        runUntil(flow, "the season was not bought") { shown(flow.window.decorView, "Bought") != null }
        val purchases = ApiSubscriptions().getPurchases(PaginationParams()).toBlocking().value().items
        // The server must now list exactly one purchase: resource "s2-1" with a plan of type
        // "est".
        assertEquals(listOf("s2-1" to "est"), purchases.map { it.resource?.id to it.rentPlan?.type })
    }

    /** Waits for the text on the screen (after the texts before it), then clicks the view that handles it. */
    private fun click(activity: Activity, vararg texts: String) {
        // Texts are awaited in the order given, but only the last is clicked: the earlier ones
        // just must be on screen first.
        for (text in texts) runUntil(activity, "no \"$text\" shown") { shown(activity.window.decorView, text) != null }
        click(activity.window.decorView, texts.last())
    }

    private fun clickInDialog(text: String) {
        // A dialog has its own window, so no activity is passed to runUntil. The latest dialog may
        // be null or still hidden, and both cases count as not yet shown.
        runUntil(null, "no dialog shows \"$text\"") { ShadowDialog.getLatestDialog()?.let { it.isShowing && shown(it.window!!.decorView, text) != null } == true }
        click(ShadowDialog.getLatestDialog().window!!.decorView, text)
    }

    private fun click(root: View, text: String) {
        var view = shown(root, text)
        // Same climb to the first ancestor with a click listener; the !! fails the test when the
        // text is not found.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }

    private fun openMenu() {
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it.contentDescription != null }.performClick()
        runUntil(main, "the toolbar's menu button does not open the menu") { main.findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.START) }
    }
}
