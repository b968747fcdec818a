/*
 * Drives ProductDetailsPresenter and PaymentMethodsPresenter directly against a fresh StubServer,
 * with plain views in place of screens. Router calls are caught by dynamic proxies that record
 * each method's name and arguments. Presenter results arrive asynchronously, so waitFor keeps
 * idling the main looper until a condition holds. Signed out, buying a plan routes to "signIn".
 * Signed in, it routes to "showPaymentMethods" with the product and plan, which seed a
 * PaymentMethodsPresenter whose saved-card payment makes the subscription appear on the first
 * view.
 */
package com.talnemex.smartphone

import android.os.Looper
import com.peldavik.kanape.stubserver.StubServer
import com.talnemex.api.CircuitBreakerReset
import com.talnemex.api.ApiAuth
import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.TokenAuthenticator
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.smartphone.screens.productDetails.ProductDetailsPresenter
import com.talnemex.v3.interactors.subscriptions.ObserveSubscriptionsAndProductsInteractor
import com.talnemex.v3.items.FeaturedProductDetailsItem
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.PaymentFlow
import com.talnemex.v3.contract.PaymentMethods
import com.talnemex.v3.contract.PinCodeValidator
import com.talnemex.v3.items.PaymentAcceptanceRequirement
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.payments.ExistingCardPaymentMethodItem
import com.talnemex.v3.items.payments.PaymentMethodsContent
import com.talnemex.v3.presenter.PaymentMethodsPresenter
import com.talnemex.v3.navigation.Router
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/**
 * The product page's purchase rule against the stub server: plans with prices, sign-in first, then
 * a plan's ways to pay, where the saved card subscribes.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentsTest {
    private lateinit var server: StubServer

    /**
     * The product page's view: it keeps the last item the presenter showed and records every
     * router call in order, the name in routes and the arguments at the same index in routeArgs.
     */
    class View : ProductDetailsPresenter.View {
        val routes = mutableListOf<String>()
        val routeArgs = mutableListOf<Array<Any?>>()
        /**
         * Any Router method is accepted whatever its name, and the proxy returns null for it.
         */
        override val router = proxy<Router> { name, args -> routes += name; routeArgs += args }
        var item: FeaturedProductDetailsItem? = null
        override fun showState(item: FeaturedProductDetailsItem?, offline: Boolean) { this.item = item }
        /**
         * onConfirmed is never called, so no unsubscribe can proceed from this view.
         */
        override fun confirmUnsubscribe(subscription: SubscriptionItem, onConfirmed: () -> Unit) {}
    }

    /** The ways to pay a plan; the payment's warning is accepted as the user does. */
    class MethodsView : PaymentMethods.View {
        var state: ScreenState<PaymentMethodsContent>? = null
        /**
         * Being an MvpView, this view's getPresenter returns the payment flow presenter attached
         * to it. Its router and PIN validator calls are swallowed.
         */
        override val paymentFlowView: PaymentFlow.View = object : MvpView<PaymentFlow.Presenter>(), PaymentFlow.View {
            override val router = proxy<Router> { _, _ -> }
            override val pinCodeValidatorView = proxy<PinCodeValidator.View> { _, _ -> }
            // Accepting the warning at once lets the payment continue as it would after the user's
            // accept.
            override fun showPaymentWarningDialog(requirement: PaymentAcceptanceRequirement) { getPresenter()!!.onPaymentWarningAccepted() }
            override fun showFullNameRequiredError() {}
            override fun showPaymentInProgressError() {}
        }
        override fun showState(state: ScreenState<PaymentMethodsContent>) { this.state = state }
        override fun closePaymentFlow() {}
    }

    @Before
    fun setUp() {
        server = StubServer(0, null)
        server.start()
        ServerUrl.getInstance().setValue(server.baseUrl())
        CircuitBreakerReset.clear()
    }

    @After
    fun tearDown() {
        TokenAuthenticator.getInstance().cleanAccessToken()
        server.stop()
        ServerUrl.getInstance().resetDefault()
    }

    /**
     * Attaches a presenter for "prod-premium", waits for its first shown item, and returns the
     * presenter for the payment calls.
     */
    private fun openPremium(view: View) = ProductDetailsPresenter("prod-premium", null).also {
        it.attach(view)
        waitFor { view.item != null }
    }

    /**
     * Sleeps 20 ms, idles the main looper so posted results run, then checks the condition; being
     * a do-while, it idles at least once. After 10,000 ms it returns without failing, so the next
     * assertion reports what did not arrive.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        do {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        } while (!done() && System.currentTimeMillis() < end)
    }

    @Test
    fun signedOut_thePlansShowTheirPrices_andBuyingAsksToSignIn() {
        val view = View()
        val presenter = openPremium(view)
        val item = view.item!!
        // Prices are in cents: 999 is formatted as "EUR 9.99" and 9999 would be EUR 99.99.
        assertEquals(listOf("plan-premium-month" to 999L, "plan-premium-year" to 9999L), item.plans.map { it.id to it.plan.price.priceValue() })
        assertEquals("EUR 9.99", item.plans[0].formattedPrice)
        presenter.startPaymentFlow(item.plans[0])
        waitFor { view.routes.isNotEmpty() }
        // Exactly one route is recorded, "signIn", so nothing goes to payment while signed out.
        assertEquals(listOf("signIn"), view.routes)
    }

    @Test
    fun signedIn_aPlanGoesToItsWaysToPay_whereTheSavedCardSubscribes() {
        // The user signs in before the presenter opens, so its first state already reflects the
        // signed-in account.
        TokenAuthenticator.getInstance().handleAccessToken(ApiAuth().authorizeUser("+31612345678", "kanape123").toBlocking().value())
        val view = View()
        val presenter = openPremium(view)
        assertNull(view.item!!.subscription)
        presenter.startPaymentFlow(view.item!!.plans[0])
        waitFor { view.routes.isNotEmpty() }
        assertEquals(listOf("showPaymentMethods"), view.routes)
        // The first two arguments of the recorded showPaymentMethods call are the product and the
        // plan, which the presenter below is built from.
        val (product, plan) = view.routeArgs[0]
        val methods = MethodsView()
        val payment = PaymentMethodsPresenter(product as ProductItem, plan as PlanItem, null).also { it.attach(methods) }
        waitFor { methods.state?.content != null }
        assertEquals("plan-premium-month", methods.state!!.content!!.plan.id)
        // The saved card is chosen from the listed ways to pay by its item class.
        payment.startPaymentFlow(methods.state!!.content!!.paymentMethods.first { it is ExistingCardPaymentMethodItem })
        // The wait is on the product page's view, so it passes only once that presenter picks up
        // the new subscription.
        waitFor { view.item?.subscription != null }
        assertEquals("prod-premium", view.item!!.subscription!!.product.id)
        assertEquals("plan-premium-month", view.item!!.subscription!!.planId)
        // The subscriptions screen's interactor now counts the product as bought.
        val state = ObserveSubscriptionsAndProductsInteractor { ApiSubscriptions().getAllProducts().map { it.map(ProductItem::fromDto) } }
            .interact(NoParams()).toBlocking().first()
        // Built from all products at the stub server, the interactor's state must mark
        // "prod-premium" as Purchased.
        assertEquals(PaymentStatus.Purchased, state.products.first { it.id == "prod-premium" }.paymentStatus)
    }

    companion object {
        /**
         * The reified T gives the interface to proxy. A call without arguments hands the handler
         * null, which becomes an empty array, and each call returns null.
         */
        inline fun <reified T> proxy(crossinline call: (String, Array<Any?>) -> Unit): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, args -> call(m.name, args ?: emptyArray()); null } as T
    }
}
