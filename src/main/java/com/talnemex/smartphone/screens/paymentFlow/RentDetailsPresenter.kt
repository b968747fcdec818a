/*
 * On attach, combines subscription changes with this content's payment status. Each change reloads
 * the plans with their payment methods, plus whether the user's purchases already hold the
 * content, and switchMap drops any load still running. The result goes to the view, and its status
 * is kept so startPayment can pass it to the child PaymentFlowPresenter bound to the view's
 * paymentFlowView.
 */
package com.talnemex.smartphone.screens.paymentFlow

import com.talnemex.api.ApiSubscriptions
import com.talnemex.features.purchases.GetRentPlansInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.OfflineModeManager
import com.talnemex.v3.contract.PaymentFlow
import com.talnemex.v3.entities.payments.PaymentMethodsManager
import com.talnemex.v3.entities.payments.PaymentStatusManager
import com.talnemex.v3.entities.payments.ProductIdentity
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus
import com.talnemex.v3.items.params.PaginationParams
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.presenter.PaymentFlowPresenter
import rx.Observable
import rx.Single

/**
 * RENT_DETAILS: the rent (TVOD) or purchase (EST) plans of one content, the given plan or every
 * plan of the given type, each with its ways to pay. A plan is paid as a product plan is (the
 * payment flow); the content counts as bought once the user's purchases hold it.
 */
class RentDetailsPresenter(
    private val content: ContentToPurchase,
    private val type: PaymentPlan.RentPlan.Type?,
    private val plan: PaymentPlan.RentPlan?
) : MvpPresenter<RentDetailsPresenter.View>() {

    /**
     * What the presenter needs from its view: a place for the payment flow and a way to show each
     * loading, error or content state.
     */
    interface View {
        val paymentFlowView: PaymentFlow.View
        fun showState(content: ContentToPurchase, state: ScreenState<Content>)
    }

    /**
     * Each plan paired with its payment methods, in plan order, plus the status to show.
     */
    data class Content(val plans: List<Pair<PaymentPlan.RentPlan, List<PaymentMethodItem>>>, val status: PaymentStatus)

    /**
     * The identity under which this content's payment status is observed and its payments are
     * made.
     */
    private val identity = ProductIdentity.Rent(content.id)
    /**
     * The status from the last load, Idle until then; startPayment passes it on.
     */
    private var status: PaymentStatus = PaymentStatus.Idle

    @Suppress("DEPRECATION")
    private val paymentFlow = bindChildTo(PaymentFlowPresenter(identity, content.name, null)) { paymentFlowView }

    override fun onViewAttached() {
        super.onViewAttached()
        // combineLatest emits only after both sources have emitted once, so the loading state
        // covers the wait until then.
        view?.showState(content, ScreenState(ScreenStatus.LOADING))
        // Reloaded when a payment completes and when this content's payment status changes.
        Observable.combineLatest(
            SubscriptionsManager.observeSubscriptionsChanged(),
            PaymentStatusManager.observeProductStatus(identity)
        ) { _, status -> status.data }
            .switchMap { status -> load(status).toObservable() }
            .toTask(
                onError = { view?.showState(content, ScreenState(if (OfflineModeManager.isOffline()) ScreenStatus.OFFLINE else ScreenStatus.ERROR)) },
                onNext = {
                    status = it.status
                    view?.showState(content, ScreenState(ScreenStatus.CONTENT, it))
                })
            .runWhileViewAttached()
    }

    private fun load(status: PaymentStatus): Single<Content> {
        // A given plan is shown alone. Otherwise every plan of the given type is loaded, or of
        // TVOD when both plan and type are null.
        val plans = plan?.let { Single.just(listOf(it)) } ?: GetRentPlansInteractor.interactRx(content.id, type ?: PaymentPlan.RentPlan.Type.TVOD)
        // A purchase match overrides the observed status: a Pending status becomes Purchased once
        // the purchases hold the content.
        return Single.zip(plans.flatMap(::withMethods), bought()) { withMethods, bought ->
            Content(withMethods, if (bought) PaymentStatus.Purchased else status)
        }
    }

    /**
     * concatMap fetches the methods one plan at a time and keeps the plans in order. An error for
     * any plan fails the whole list, and an empty plan list gives an empty result.
     */
    private fun withMethods(plans: List<PaymentPlan.RentPlan>): Single<List<Pair<PaymentPlan.RentPlan, List<PaymentMethodItem>>>> =
        Observable.from(plans).concatMap { plan -> PaymentMethodsManager.getMethods(plan).map { plan to it }.toObservable() }.toList().toSingle()

    /**
     * Checks the single page returned for default PaginationParams for an item whose resource id
     * equals the content id. Items with no resource never match.
     */
    private fun bought(): Single<Boolean> = ApiSubscriptions().getPurchases(PaginationParams())
        .map { chunk -> chunk.items.any { it.resource?.id == content.id } }

    /**
     * Uses the status from the last load, so a payment started before the first load gets Idle.
     */
    fun startPayment(plan: PaymentPlan.RentPlan, method: PaymentMethodItem) = paymentFlow.startPayment(plan, method, status)
}
