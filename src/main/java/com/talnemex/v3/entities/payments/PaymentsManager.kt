/*
 * Runs immediate payments and in-app purchase validation, and keeps the pending-payment managers
 * in step with each request's outcome. Each call builds a Completable from an ApiSubscriptions
 * request and attaches side effects. On subscribe, old errors for the product are cleared and a
 * local pending is opened. On success, the result either hands the pending to the external or
 * in-app manager or closes it. On error, the pending is closed with a generic error.
 */
package com.talnemex.v3.entities.payments

import com.talnemex.analytics.PaymentInfo
import com.talnemex.api.ApiSubscriptions
import com.talnemex.kotlin.extensions.rx.keepAliveWhenUnsubscribed
import com.talnemex.v3.dto.subscriptions.PaymentDto
import com.talnemex.v3.entities.payments.pendings.ExternalPendingsManager
import com.talnemex.v3.entities.payments.pendings.InAppPendingsManager
import com.talnemex.v3.entities.payments.pendings.LocalPendingsManager
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.payments.ExistingCardPaymentMethodItem
import com.talnemex.v3.items.payments.OperatorPaymentMethodItem
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.items.payments.PromoPaymentMethodItem
import rx.Completable

object PaymentsManager {
    /**
     * Picks the request by payment method type. Any other type throws IllegalArgumentException as
     * soon as the Completable is built, not when it is subscribed. A promo result is mapped to
     * PaymentDto.generateSuccess(), so it goes down the same success path as the other methods.
     */
    fun payImmediate(
        productId: ProductIdentity,
        planId: String,
        method: PaymentMethodItem,
        invoiceId: String,
        analyticInfo: PaymentInfo
    ): Completable = when (method) {
        is OperatorPaymentMethodItem -> ApiSubscriptions().payOperator(invoiceId)
        is ExistingCardPaymentMethodItem -> ApiSubscriptions().payExistingCard(invoiceId, method.id)
        is PromoPaymentMethodItem -> ApiSubscriptions().payByPromo(invoiceId).map { PaymentDto.generateSuccess() }
        else -> throw IllegalArgumentException("Immediate payment is not supported")
    }.doOnSubscribe {
            PaymentStatusManager.cleanErrors(productId)
            LocalPendingsManager.onPaymentStarted(productId, planId, analyticInfo)
        }
        .doOnSuccess { payment ->
            val status = PaymentStatus.fromPayment(payment, planId)
            // Keeps an order id the caller already set; only a null or empty one is filled with
            // the server payment id.
            if (analyticInfo.orderId.isNullOrEmpty()) {
                analyticInfo.orderId = payment.id
            }
            when (status) {
                is PaymentStatus.Pending -> {
                    // A pending result is registered for external tracking under the payment id,
                    // and only then is the local entry marked as moved rather than completed.
                    ExternalPendingsManager.registerPendingPayment(
                        payment.id,
                        productId,
                        planId,
                        analyticInfo
                    )
                    LocalPendingsManager.onMovedToExternalPendings(productId)
                }
                is PaymentStatus.Error -> {
                    LocalPendingsManager.onPaymentCompleted(productId, status, analyticInfo)
                }
                is PaymentStatus.Purchased -> {
                    LocalPendingsManager.onPaymentCompleted(productId, null, analyticInfo)
                }
                // Idle records nothing, so the local pending opened on subscribe is left as it is.
                PaymentStatus.Idle -> {}
            }
        }
        .doOnError {
            // Any failure of the request closes the local pending with a default Error status.
            LocalPendingsManager.onPaymentCompleted(
                productId,
                PaymentStatus.Error(),
                analyticInfo
            )
        }
        .toCompletable()
        .keepAliveWhenUnsubscribed()

    fun validateInApp(
        data: String,
        signature: String,
        productId: ProductIdentity?,
        plan: PaymentPlan.SubscriptionPlan?,
        analyticInfo: PaymentInfo?
    ): Completable = ApiSubscriptions().validateInApp(data, signature)
        .run {
            // Pending tracking is only done when the purchased product and plan are known
            if (productId != null && plan != null) {
                // Follows the same sequence as payImmediate, except that pending comes from the
                // result's isPending flag and is handed to the in-app pending manager.
                doOnSubscribe {
                    PaymentStatusManager.cleanErrors(productId)
                    LocalPendingsManager.onPaymentStarted(productId, plan.id, analyticInfo)
                }.doOnSuccess { paymentResult ->
                    if (analyticInfo?.orderId.isNullOrEmpty()) {
                        analyticInfo?.orderId = paymentResult.data.id
                    }
                    if (paymentResult.data.isPending) {
                        InAppPendingsManager.registerPendingPayment(
                            paymentResult.data.id,
                            productId,
                            plan.id,
                            analyticInfo
                        )
                        LocalPendingsManager.onMovedToExternalPendings(productId)
                    } else {
                        LocalPendingsManager.onPaymentCompleted(productId, null, analyticInfo)
                    }
                }.doOnError {
                    LocalPendingsManager.onPaymentCompleted(productId, PaymentStatus.Error(), analyticInfo)
                }
            } else {
                // Without a product or plan, the bare validation request runs with no status or
                // pending updates.
                this
            }
        }.toCompletable()
        .keepAliveWhenUnsubscribed()
}
