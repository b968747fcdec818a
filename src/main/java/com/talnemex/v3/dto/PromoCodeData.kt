/*
 * Pairs an availability flag with a promo's details, which come from PromoInfoData.
 */
package com.talnemex.v3.dto

data class PromoCodeData(
        val available: Boolean,
        val promo: PromoInfoData
)
