package com.talnemex.smartphone.screens.productDetails

import com.talnemex.analytics.PaymentInfo
import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.TokenAuthenticator
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.FeaturedProductDetails
import com.talnemex.v3.entities.payments.PaymentMethodsManager
import com.talnemex.v3.entities.payments.PaymentStatusManager
import com.talnemex.v3.entities.payments.PaymentsManager
import com.talnemex.v3.entities.payments.ProductIdentity
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.interactors.subscriptions.UnsubscribeFromSubscription
import com.talnemex.v3.items.FeaturedProductDetailsItem
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.items.payments.ExistingCardPaymentMethodItem
import com.talnemex.v3.items.payments.OperatorPaymentMethodItem
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.items.payments.PromoPaymentMethodItem
import com.talnemex.v3.navigation.Router
import rx.Observable
import rx.Single

/**
 * One product with its plans. Buying a plan needs a signed-in user; the payment goes through the
 * server's invoice and the method the user picks, and the page reloads when it completes.
 */
class ProductDetailsPresenter(private val productId: String, private val promo: PromoCodeItem?) :
    MvpPresenter<ProductDetailsPresenter.View>(), FeaturedProductDetails.Presenter {

    interface View {
        val router: Router
        fun showState(item: FeaturedProductDetailsItem?, offline: Boolean)
        fun choosePaymentMethod(plan: PlanItem, methods: List<PaymentMethodItem>, onChosen: (PaymentMethodItem) -> Unit)
        fun confirmUnsubscribe(subscription: SubscriptionItem, onConfirmed: () -> Unit)
        fun showPaymentError()
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Reloaded on sign-in/out, a completed payment or unsubscription, and a payment status change.
        Observable.combineLatest(
            SubscriptionsManager.observeSubscriptionsChanged(),
            PaymentStatusManager.observeProductStatus(ProductIdentity.Subscription(productId))
        ) { _, status -> status.data }
            .switchMap { status -> load(status).toObservable() }
            .toTask(onError = { withView { showState(null, true) } }, onNext = { withView { showState(it, false) } })
            .runWhileViewAttached()
    }

    private fun load(status: com.talnemex.v3.items.PaymentStatus): Single<FeaturedProductDetailsItem> = Single.zip(
        ApiSubscriptions().getFeaturedProduct(productId, promo?.id),
        if (TokenAuthenticator.getInstance().isUserAuthorized) SubscriptionsManager.getSubscriptions() else Single.just(emptyList())
    ) { dto, subscriptions ->
        FeaturedProductDetailsItem.fromDto(dto, subscriptions.firstOrNull { it.product.id == dto.id && it.isActiveOrAccessible }, status, promo)
    }

    /** A signed-out user is sent to sign in first; only methods paid at once are offered here. */
    override fun startPaymentFlow(item: PlanItem) {
        if (!TokenAuthenticator.getInstance().isUserAuthorized) {
            withView { router.signIn() }
            return
        }
        PaymentMethodsManager.getMethods(item.plan).toTask(onError = { withView { showPaymentError() } }, onSuccess = { methods ->
            val immediate = methods.filter { it is OperatorPaymentMethodItem || it is ExistingCardPaymentMethodItem || it is PromoPaymentMethodItem }
            withView { if (immediate.isEmpty()) showPaymentError() else choosePaymentMethod(item, immediate) { pay(item, it) } }
        }).runWhileViewAttached()
    }

    fun pay(item: PlanItem, method: PaymentMethodItem) {
        val price = item.plan.price
        val info = PaymentInfo(null, item.productId, item.name, price.priceValue(), price.prices?.minPrice?.currency, "subscription")
        ApiSubscriptions().createSubscriptionInvoice(item.id, method.type, promo?.code)
            .flatMapCompletable { PaymentsManager.payImmediate(ProductIdentity.Subscription(item.productId), item.id, method, it.data.id, info) }
            .toTask(onError = { withView { showPaymentError() } })
            .runWhilePresenterAlive()
    }

    override fun unsubscribe(item: SubscriptionItem) = withView {
        confirmUnsubscribe(item) { UnsubscribeFromSubscription.unsubscribe(item.id).toTask().runWhilePresenterAlive() }
    }
}
