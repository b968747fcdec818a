/*
 * On attach the view shows loading. The presenter then combines one load of methods, conflicting
 * plans and subscriptions with a stream of the product's payment status, and every status change
 * re-emits the content with the new status. The latest status is kept so startPaymentFlow can let
 * the child payment flow refuse a second payment while one is pending.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.ApiSubscriptions
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.OfflineModeManager
import com.talnemex.v3.contract.PaymentMethods
import com.talnemex.v3.entities.payments.PaymentMethodsManager
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.interactors.subscriptions.ObserveSubscriptionsAndProductsInteractor
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.items.payments.PaymentMethodsContent
import rx.Observable
import rx.Single

/**
 * The ways to pay one plan of a product, with the products whose plans it would end and the
 * product's payment status (pending, failed, or bought once the user's subscriptions hold it).
 */
class PaymentMethodsPresenter(
    private val product: ProductItem,
    private val plan: PlanItem,
    appliedPromoCode: PromoCodeItem?
) : MvpPresenter<PaymentMethods.View>(), PaymentMethods.Presenter {

    /**
     * This stays Idle until the first combined emission; startPaymentFlow passes it on unchanged.
     */
    private var status: PaymentStatus = PaymentStatus.Idle

    @Suppress("DEPRECATION")
    private val paymentFlow = bindChildTo(PaymentFlowPresenter(product, appliedPromoCode)) { paymentFlowView }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showState(ScreenState(ScreenStatus.LOADING))
        // The interactor watches only this one product. When its answer holds no product, the
        // status falls back to Idle.
        val statuses = ObserveSubscriptionsAndProductsInteractor { Single.just(listOf(product)) }
            .interact(NoParams())
            .map { it.products.firstOrNull()?.paymentStatus ?: PaymentStatus.Idle }
        // combineLatest emits only after both sources have emitted, and the loaded content is
        // reused for every later status. A failure of either source ends the task with an OFFLINE
        // or ERROR screen.
        Observable.combineLatest(load().toObservable(), statuses) { content, status -> content.copy(status = status) }
            .toTask(
                onError = { view?.showState(ScreenState(if (OfflineModeManager.isOffline()) ScreenStatus.OFFLINE else ScreenStatus.ERROR)) },
                onNext = {
                    status = it.status
                    view?.showState(ScreenState(ScreenStatus.CONTENT, it))
                })
            .runWhileViewAttached()
    }

    private fun load(): Single<PaymentMethodsContent> = Single.zip(
        PaymentMethodsManager.getMethods(plan.plan),
        ApiSubscriptions().getConflictPlans(plan.id),
        SubscriptionsManager.getSubscriptions()
    ) { methods, conflicts, subscriptions ->
        // Only a conflicting plan the user holds is a subscription that this payment ends.
        val ended = conflicts.filter { plan -> subscriptions.any { it.planId == plan.id && it.isActiveOrAccessible } }
        // Product names are deduplicated because several conflicting plans can belong to one
        // product. The Idle status given here is replaced in combineLatest.
        PaymentMethodsContent(plan.plan, product, methods, ended.mapNotNull { it.product.name }.distinct(), PaymentStatus.Idle)
    }

    override fun startPaymentFlow(method: PaymentMethodItem) = paymentFlow.startPayment(plan.plan, method, status)
}
