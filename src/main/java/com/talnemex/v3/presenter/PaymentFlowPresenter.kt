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
 * Pays one plan of a product by the method the user picks. Operator, saved-card and promo payments
 * are made at once; a new card, cash or an external provider open their payment page. A method
 * that needs a warning (warningRequired) asks first, and a payment still pending for the product
 * stops a second one.
 */
class PaymentFlowPresenter(
    private val product: ProductItem,
    private val plan: PaymentPlan.SubscriptionPlan,
    private val promo: PromoCodeItem?,
    private val onError: () -> Unit = {}
) : MvpPresenter<PaymentFlow.View>(), PaymentFlow.Presenter {

    private var methodToConfirm: PaymentMethodItem? = null
    private val productIdentity = ProductIdentity.Subscription(product.id)

    fun startPayment(method: PaymentMethodItem, status: PaymentStatus) {
        when {
            !TokenAuthenticator.getInstance().isUserAuthorized -> withView { router.signIn() }
            status is PaymentStatus.Pending -> withView { showPaymentInProgressError() }
            method.warningRequired -> {
                methodToConfirm = method
                withView {
                    showPaymentWarningDialog(PaymentAcceptanceRequirement(product.name, method.formattedPrice, null))
                }
            }
            else -> pay(method)
        }
    }

    override fun onPaymentWarningAccepted() {
        methodToConfirm?.let { pay(it) }
        methodToConfirm = null
    }

    private fun pay(method: PaymentMethodItem) {
        val info = PaymentInfo(null, product.id, plan.name, plan.price.priceValue(), plan.price.prices?.minPrice?.currency, "subscription")
        val payment: Completable = when (method) {
            is OperatorPaymentMethodItem, is ExistingCardPaymentMethodItem, is PromoPaymentMethodItem -> invoice(method)
                .flatMapCompletable { PaymentsManager.payImmediate(productIdentity, plan.id, method, it, info) }
            is NewCardPaymentMethod -> invoice(method).flatMap { ApiSubscriptions().payNewCard(it) }
                .doOnSuccess { showPage { showNewCardPayment(IndirectPaymentItem.newCardPayment(it, method, plan, productIdentity, false, info)) } }
                .toCompletable()
            is MellatNewCardPayment -> invoice(method).flatMap { ApiSubscriptions().payMellat(it) }
                .doOnSuccess { showPage { showMellatPaymentPage(IndirectPaymentItem.newCardPayment(it, method, plan, productIdentity, true, info)) } }
                .toCompletable()
            is CashPaymentMethod -> invoice(method).flatMap { ApiSubscriptions().payByCash(it) }
                .doOnSuccess { showPage { showCashPayment(IndirectPaymentItem.cashPayment(it, method, plan, productIdentity, info)) } }
                .toCompletable()
            is ExternalPaymentMethod -> ApiSubscriptions().getExternalPaymentForm(plan.id)
                .doOnSuccess { showPage { showExternalPayment(IndirectPaymentItem.externalPayment(it, method, plan, productIdentity, info)) } }
                .toCompletable()
            // In-app billing is not offered here: the store answers unpaid.
            else -> Completable.error(IllegalArgumentException("Unsupported payment method ${method.type}"))
        }
        payment.toTask(onError = { onError() }).runWhilePresenterAlive()
    }

    private fun invoice(method: PaymentMethodItem) =
        ApiSubscriptions().createSubscriptionInvoice(plan.id, method.type, promo?.code).map { it.data.id }

    private fun showPage(show: com.talnemex.v3.navigation.Router.() -> Unit) = withView { router.show() }
}
