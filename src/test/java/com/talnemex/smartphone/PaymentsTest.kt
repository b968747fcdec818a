package com.talnemex.smartphone

import android.os.Looper
import com.peldavik.kanape.stubserver.StubServer
import com.talnemex.api.Api
import com.talnemex.api.CircuitBreakerReset
import com.talnemex.api.ApiAuth
import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.ApiUser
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
import com.talnemex.v3.items.payments.ExistingCardPaymentMethodItem
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.navigation.Router
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** The product page's purchase rule against the stub server: plans with prices, sign-in first, then a paid plan subscribes. */
@RunWith(RobolectricTestRunner::class)
class PaymentsTest {
    private lateinit var server: StubServer

    class View : ProductDetailsPresenter.View {
        val routes = mutableListOf<String>()
        override val router = Proxy.newProxyInstance(Router::class.java.classLoader, arrayOf(Router::class.java)) { _, m, _ -> routes += m.name; null } as Router
        var item: FeaturedProductDetailsItem? = null
        var offered: List<PaymentMethodItem>? = null
        override fun showState(item: FeaturedProductDetailsItem?, offline: Boolean) { this.item = item }
        override fun choosePaymentMethod(plan: PlanItem, methods: List<PaymentMethodItem>, onChosen: (PaymentMethodItem) -> Unit) {
            offered = methods
            onChosen(methods.first { it is ExistingCardPaymentMethodItem })
        }
        override fun confirmUnsubscribe(subscription: SubscriptionItem, onConfirmed: () -> Unit) {}
        override fun showPaymentError() { routes += "paymentError" }
    }

    @Before
    fun setUp() {
        server = StubServer(0, null)
        server.start()
        ServerUrl.getInstance().setValue(server.baseUrl())
        Api.recreate(); CircuitBreakerReset.clear()
        ApiUser.recreate()
        ApiAuth.recreate()
        ApiSubscriptions.recreateApi()
    }

    @After
    fun tearDown() {
        TokenAuthenticator.getInstance().cleanAccessToken()
        server.stop()
        ServerUrl.getInstance().resetDefault()
    }

    private fun openPremium(view: View) = ProductDetailsPresenter("prod-premium", null).also {
        it.attach(view)
        waitFor { view.item != null }
    }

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
        assertEquals(listOf("plan-premium-month" to 999L, "plan-premium-year" to 9999L), item.plans.map { it.id to it.plan.price.priceValue() })
        assertEquals("EUR 9.99", item.plans[0].formattedPrice)
        presenter.startPaymentFlow(item.plans[0])
        waitFor { view.routes.isNotEmpty() }
        assertEquals(listOf("signIn"), view.routes)
        assertNull(view.offered)
    }

    @Test
    fun signedIn_payingWithTheSavedCardSubscribesToTheProduct() {
        TokenAuthenticator.getInstance().handleAccessToken(ApiAuth().authorizeUser("+31612345678", "kanape123").toBlocking().value())
        val view = View()
        val presenter = openPremium(view)
        assertNull(view.item!!.subscription)
        presenter.startPaymentFlow(view.item!!.plans[0])
        waitFor { view.item?.subscription != null || "paymentError" in view.routes }
        assertTrue(view.offered!!.any { it is ExistingCardPaymentMethodItem })
        assertEquals("prod-premium", view.item!!.subscription!!.product.id)
        assertEquals("plan-premium-month", view.item!!.subscription!!.planId)
        // The subscriptions screen's interactor now counts the product as bought.
        val state = ObserveSubscriptionsAndProductsInteractor { ApiSubscriptions().getAllProducts().map { it.map(ProductItem::fromDto) } }
            .interact(NoParams()).toBlocking().first()
        assertEquals(PaymentStatus.Purchased, state.products.first { it.id == "prod-premium" }.paymentStatus)
    }
}
