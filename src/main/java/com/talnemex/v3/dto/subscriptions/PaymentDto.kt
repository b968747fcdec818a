/*
 * Payment record that Gson fills from JSON, with snake_case keys mapped through SerializedName;
 * status is checked by plain string comparison.
 */
package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName
import com.talnemex.app.TvApplication
import com.talnemex.lib.R

class PaymentDto(
    val id: String,
    val amount: MoneyDto,
    val status: String?,
    @SerializedName("form_url")
    val formUrl: String?,
    @SerializedName("order_number")
    val orderNumber: String?,
    @SerializedName("error_reason")
    val errorReason: PaymentErrorReasonDto?
) {

    /**
     * Exact, case-sensitive match; a null status makes both checks false.
     */
    fun isPending() = status == "pending"

    fun isError() = status == "error"

    companion object {
        /**
         * Builds a local zero-amount success payment with the free label, an empty currency and
         * the current millisecond time as its id.
         */
        fun generateSuccess() = PaymentDto(
            id = System.currentTimeMillis().toString(),
            amount = MoneyDto(value = 0, formatted = TvApplication.instance.getString(R.string.free), currency = ""),
            status = "success",
            formUrl = null,
            orderNumber = null,
            errorReason = null
        )

    }

}
