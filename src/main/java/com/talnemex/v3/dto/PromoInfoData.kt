/*
 * Holds promo details; the raw object value stays private and is read only through promoType.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

data class PromoInfoData(
        @SerializedName("object")
        private val obj: String,
        val id: String,
        @SerializedName("duration_value")
        val durationValue: Int,
        @SerializedName("duration_unit")
        val durationUnit: String,
        val percents: Int
) {

    enum class PromoType(val type: String) {
        FREE_ACCESS("free_access_promo"),
        DISCOUNT("discount_promo")
    }

    /**
     * Compares obj with each enum's type string; for example, "discount_promo" gives DISCOUNT, and
     * any unmatched value gives null.
     */
    fun promoType(): PromoType? = PromoType.values().firstOrNull { it.type == obj }

}
