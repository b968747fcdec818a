package com.talnemex.smartphone.screens.productDetails

import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.TokenAuthenticator
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.FeaturedProductDetails
import com.talnemex.v3.entities.payments.PaymentStatusManager
import com.talnemex.v3.entities.payments.ProductIdentity
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.interactors.subscriptions.UnsubscribeFromSubscription
import com.talnemex.v3.items.FeaturedProductDetailsItem
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProductPlans
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.navigation.Router
import rx.Observable
import rx.Single

/**
 * One product with its plans. Buying a plan needs a signed-in user and goes on to the ways to pay
 * it, with the promo code the page was opened with; the page reloads when a payment completes.
 */
class ProductDetailsPresenter(private val productId: String, private val promo: PromoCodeItem?) :
    MvpPresenter<ProductDetailsPresenter.View>(), FeaturedProductDetails.Presenter {

    interface View {
        val router: Router
        fun showState(item: FeaturedProductDetailsItem?, offline: Boolean)
        fun confirmUnsubscribe(subscription: SubscriptionItem, onConfirmed: () -> Unit)
    }

    private var loaded: FeaturedProductDetailsItem? = null

    override fun onViewAttached() {
        super.onViewAttached()
        // Reloaded on sign-in/out, a completed payment or unsubscription, and a payment status change.
        Observable.combineLatest(
            SubscriptionsManager.observeSubscriptionsChanged(),
            PaymentStatusManager.observeProductStatus(ProductIdentity.Subscription(productId))
        ) { _, status -> status.data }
            .switchMap { status -> load(status).toObservable() }
            .toTask(onError = { withView { showState(null, true) } }, onNext = { loaded = it; withView { showState(it, false) } })
            .runWhileViewAttached()
    }

    private fun load(status: com.talnemex.v3.items.PaymentStatus): Single<FeaturedProductDetailsItem> = Single.zip(
        ApiSubscriptions().getFeaturedProduct(productId, promo?.id),
        if (TokenAuthenticator.getInstance().isUserAuthorized) SubscriptionsManager.getSubscriptions() else Single.just(emptyList())
    ) { dto, subscriptions ->
        FeaturedProductDetailsItem.fromDto(dto, subscriptions.firstOrNull { it.product.id == dto.id && it.isActiveOrAccessible }, status, promo)
    }

    /** A signed-out user is sent to sign in first; a plan's ways to pay are the next step (PAYMENT_METHODS). */
    override fun startPaymentFlow(item: PlanItem) {
        if (!TokenAuthenticator.getInstance().isUserAuthorized) {
            withView { router.signIn() }
            return
        }
        val product = loaded ?: return
        withView { router.showPaymentMethods(ProductItem(product.id, product.description.name, ProductPlans(null, product.plans.map { it.plan })), item, promo) }
    }

    override fun unsubscribe(item: SubscriptionItem) = withView {
        confirmUnsubscribe(item) { UnsubscribeFromSubscription.unsubscribe(item.id).toTask().runWhilePresenterAlive() }
    }
}
