package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName
import com.talnemex.v3.dto.PeriodDto

/**
 * What a phase costs, and per which period.
 */
class BillingDto(
    val price: MoneyDto?,
    @SerializedName("billing_period")
    val billingPeriod: PeriodDto?,
    /** The payment method types that may pay this phase (PaymentMethodItem.TYPE_*). */
    @SerializedName("payment_methods")
    val paymentMethods: List<String>?
)
