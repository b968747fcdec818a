/*
 * Describes one payment page to open: its URL, the chosen method and plan, the product and the
 * analytics info. Three factories build it from different server DTOs, and each derives the URL
 * differently. External forms use the DTO URL as is. New-card forms get a without-modals fragment
 * flag. Cash payments append the order number to the method's instructions URL. Only the external
 * factory leaves amountToPay and paymentId null.
 */
package com.talnemex.v3.items.payments

import com.talnemex.analytics.PaymentInfo
import com.talnemex.v3.dto.ExternalPaymentFormDto
import com.talnemex.v3.dto.subscriptions.MoneyDto
import com.talnemex.v3.dto.subscriptions.PaymentDto
import com.talnemex.v3.entities.payments.ProductIdentity
import com.talnemex.v3.items.PaymentPlan

import java.io.Serializable

class IndirectPaymentItem(val paymentUrl: String,
                          val method: IndirectPaymentMethodItem,
                          val plan: PaymentPlan,
                          val productId: ProductIdentity,
                          val amountToPay: MoneyDto?,
                          val paymentId: String?,
                          val externalBrowser: Boolean,
                          val analyticInfo: PaymentInfo) : Serializable {

    companion object {

        fun externalPayment(dto: ExternalPaymentFormDto,
                            method: IndirectPaymentMethodItem,
                            plan: PaymentPlan,
                            productId: ProductIdentity,
                            analyticInfo: PaymentInfo)
                = IndirectPaymentItem(
                dto.url,
                method,
                plan,
                productId,
                null,
                null,
                dto.externalBrowser,
                analyticInfo
        )

        /**
         * The form URL gets a separator and then without-modals: a URL ending in …/form becomes
         * …/form#without-modals, and one ending in …/form#step=1 becomes
         * …/form#step=1&without-modals. The browser choice comes from the caller, not from the
         * DTO.
         */
        fun newCardPayment(dto: PaymentDto,
                           method: IndirectPaymentMethodItem,
                           plan: PaymentPlan,
                           productId: ProductIdentity,
                           useExternalBrowser: Boolean,
                           analyticInfo: PaymentInfo) = IndirectPaymentItem(
                dto.formUrl.withHashSeparator() + WITHOUT_MODALS,
                method,
                plan,
                productId,
                dto.amount,
                dto.id,
                useExternalBrowser,
                analyticInfo
        )

        /**
         * Uses the method's instructions URL rather than a DTO URL, with dto.orderNumber as the
         * fragment: …/cash with order 42 gives …/cash#42. The page never opens in an external
         * browser.
         */
        fun cashPayment(dto: PaymentDto,
                        method: CashPaymentMethod,
                        plan: PaymentPlan,
                        productId: ProductIdentity,
                        analyticInfo: PaymentInfo)
                = IndirectPaymentItem(
                method.instructionsUrl.withHashSeparator() + dto.orderNumber,
                method,
                plan,
                productId,
                dto.amount,
                dto.id,
                false,
                analyticInfo
        )

        // Appends "#" to start a fragment, or "&" if the url already has one
        private fun String?.withHashSeparator() =
                this + when {
                    this == null -> ""
                    this.contains("#") -> "&"
                    else -> "#"
                }

        /**
         * Appended after the separator, so it becomes a key in the fragment of the form URL.
         */
        private const val WITHOUT_MODALS = "without-modals"
    }
}
