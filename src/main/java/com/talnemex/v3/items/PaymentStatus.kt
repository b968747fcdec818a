/*
 * Models a payment's state as a closed set of serializable cases. fromPayment builds one from a
 * PaymentDto and tests pending before error, so a DTO that reports both becomes Pending. An error
 * code is mapped to an ErrorReason, whose textRes names the message resource to show.
 */
package com.talnemex.v3.items

import com.talnemex.lib.R
import com.talnemex.utils.Log
import com.talnemex.v3.dto.subscriptions.PaymentDto
import java.io.Serializable

sealed class PaymentStatus : Serializable {

    data class Pending(val planId: String) : PaymentStatus()
    object Purchased : PaymentStatus()
    object Idle : PaymentStatus()
    /**
     * Defaults to UNKNOWN when no reason is given.
     */
    data class Error(val reason: ErrorReason = ErrorReason.UNKNOWN) : PaymentStatus()

    enum class ErrorReason(val textRes: Int) {
        UNKNOWN(R.string.payment_error),
        INVALID_MSISDN(R.string.payment_error_invalid_msisdn),
        FORBIDDEN_MSISDN(R.string.payment_error_forbidden_msisdn),
        INSUFFICIENT_FUNDS(R.string.payment_error_insufficient_funds),
        OPERATION_FORBIDDEN(R.string.payment_error_operation_forbidden)
    }

    companion object {
        fun fromPayment(dto: PaymentDto, planId: String): PaymentStatus {
            return if (dto.isPending()) {
                Pending(planId)
            } else if (dto.isError()) {
                Error(parseErrorReason(dto.errorReason?.code))
            } else {
                Purchased
            }
        }

        private fun parseErrorReason(reasonCode: String?): ErrorReason {
            Log.d(this) { "parseErrorReason $reasonCode" }
            // The match ignores case. A null code, or one that is not recognized (such as
            // "insufficient funds" with a space), falls back to UNKNOWN.
            return when (reasonCode?.toLowerCase()) {
                "invalid_msisdn" -> ErrorReason.INVALID_MSISDN
                "forbidden_msisdn" -> ErrorReason.FORBIDDEN_MSISDN
                "operation_forbidden" -> ErrorReason.OPERATION_FORBIDDEN
                "insufficient_funds" -> ErrorReason.INSUFFICIENT_FUNDS
                else -> ErrorReason.UNKNOWN
            }
        }
    }
}
