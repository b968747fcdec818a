/*
 * Why a payment failed: an optional code and an optional message.
 */
package com.talnemex.v3.dto.subscriptions

class PaymentErrorReasonDto(
    val code: String?,
    val message: String?
)
