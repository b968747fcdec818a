/*
 * startPayment checks sign-in, a pending status and the method's warning, in that order, before
 * calling pay(). A warned payment waits in toConfirm until the user accepts. pay() builds the
 * analytics info and creates an invoice for the plan. It then either pays at once through
 * PaymentsManager, or asks the API for a payment page and routes to it. The whole chain runs while
 * the presenter lives, and any error only calls onError.
 */
package com.talnemex.v3.presenter

import com.talnemex.analytics.PaymentInfo
import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.TokenAuthenticator
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.PaymentFlow
import com.talnemex.v3.entities.payments.PaymentsManager
import com.talnemex.v3.entities.payments.ProductIdentity
import com.talnemex.v3.items.PaymentAcceptanceRequirement
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.items.payments.CashPaymentMethod
import com.talnemex.v3.items.payments.ExistingCardPaymentMethodItem
import com.talnemex.v3.items.payments.ExternalPaymentMethod
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.items.payments.MellatNewCardPayment
import com.talnemex.v3.items.payments.NewCardPaymentMethod
import com.talnemex.v3.items.payments.OperatorPaymentMethodItem
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.items.payments.PromoPaymentMethodItem
import rx.Completable

/**
 * Pays one plan, a product's subscription plan or a content's rent (TVOD) or purchase (EST) plan,
 * by the method the user picks. Operator, saved-card and promo payments are made at once; a new
 * card, cash or an external provider open their payment page. A method that needs a warning
 * (warningRequired) asks first, and a payment still pending for the product stops a second one.
 */
class PaymentFlowPresenter(
    private val productIdentity: ProductIdentity,
    private val productName: String,
    private val promo: PromoCodeItem?,
    private val onError: () -> Unit = {}
) : MvpPresenter<PaymentFlow.View>(), PaymentFlow.Presenter {

    // A product bought from this constructor is always a subscription, keyed by the product's id.
    constructor(product: ProductItem, promo: PromoCodeItem?) : this(ProductIdentity.Subscription(product.id), product.name, promo)

    // This holds the one payment waiting for the warning. A second startPayment with a warned
    // method overwrites it.
    private var toConfirm: Pair<PaymentPlan, PaymentMethodItem>? = null

    fun startPayment(plan: PaymentPlan, method: PaymentMethodItem, status: PaymentStatus) {
        // The order matters here. An unauthorized user goes to sign-in even when a payment is
        // pending, and a pending payment is refused before any warning is shown.
        when {
            !TokenAuthenticator.getInstance().isUserAuthorized -> withView { router.signIn() }
            status is PaymentStatus.Pending -> withView { showPaymentInProgressError() }
            method.warningRequired -> {
                toConfirm = plan to method
                withView {
                    showPaymentWarningDialog(PaymentAcceptanceRequirement(productName, method.formattedPrice, null))
                }
            }
            else -> pay(plan, method)
        }
    }

    override fun onPaymentWarningAccepted() {
        // toConfirm is cleared after use, so a second accept does not pay twice. With nothing
        // stored, accepting does nothing.
        toConfirm?.let { (plan, method) -> pay(plan, method) }
        toConfirm = null
    }

    private fun pay(plan: PaymentPlan, method: PaymentMethodItem) {
        // Rent plans report their type's API name; every other plan reports "subscription".
        val category = (plan as? PaymentPlan.RentPlan)?.type?.apiName ?: "subscription"
        // The currency comes from the minimum price when the plan has prices, and is null
        // otherwise.
        val info = PaymentInfo(null, productId, plan.name, plan.price.priceValue(), plan.price.prices?.minPrice?.currency, category)
        // The new card, Mellat, cash and external methods only fetch page data and navigate. Their
        // Completable completes once the page is shown, not once the payment is made. The external
        // method skips the invoice and requests the form by plan id alone.
        val payment: Completable = when (method) {
            is OperatorPaymentMethodItem, is ExistingCardPaymentMethodItem, is PromoPaymentMethodItem -> invoice(plan, method)
                .flatMapCompletable { PaymentsManager.payImmediate(productIdentity, plan.id, method, it, info) }
            is NewCardPaymentMethod -> invoice(plan, method).flatMap { ApiSubscriptions().payNewCard(it) }
                .doOnSuccess { showPage { showNewCardPayment(IndirectPaymentItem.newCardPayment(it, method, plan, productIdentity, false, info)) } }
                .toCompletable()
            is MellatNewCardPayment -> invoice(plan, method).flatMap { ApiSubscriptions().payMellat(it) }
                .doOnSuccess { showPage { showMellatPaymentPage(IndirectPaymentItem.newCardPayment(it, method, plan, productIdentity, true, info)) } }
                .toCompletable()
            is CashPaymentMethod -> invoice(plan, method).flatMap { ApiSubscriptions().payByCash(it) }
                .doOnSuccess { showPage { showCashPayment(IndirectPaymentItem.cashPayment(it, method, plan, productIdentity, info)) } }
                .toCompletable()
            is ExternalPaymentMethod -> ApiSubscriptions().getExternalPaymentForm(plan.id)
                .doOnSuccess { showPage { showExternalPayment(IndirectPaymentItem.externalPayment(it, method, plan, productIdentity, info)) } }
                .toCompletable()
            // In-app billing is not offered here: the store answers unpaid.
            else -> Completable.error(IllegalArgumentException("Unsupported payment method ${method.type}"))
        }
        // Errors from the invoice, the payment call or an unsupported method reach only onError;
        // the view is not told here.
        payment.toTask(onError = { onError() }).runWhilePresenterAlive()
    }

    /** A rent invoice names the rented content; a subscription invoice carries the promo code entered. */
    private fun invoice(plan: PaymentPlan, method: PaymentMethodItem) = when (plan) {
        is PaymentPlan.RentPlan -> ApiSubscriptions().createRentInvoice(plan.id, plan.type.apiName, method.type, productId)
        is PaymentPlan.SubscriptionPlan -> ApiSubscriptions().createSubscriptionInvoice(plan.id, method.type, promo?.code)
    }.map { it.data.id }

    // For a rent this is the resource id. It is used both in the rent invoice and in the analytics
    // info.
    private val productId: String
        get() = when (productIdentity) {
            is ProductIdentity.Subscription -> productIdentity.productId
            is ProductIdentity.Rent -> productIdentity.resourceId
        }

    private fun showPage(show: com.talnemex.v3.navigation.Router.() -> Unit) = withView { router.show() }
}
