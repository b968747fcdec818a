package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

import com.talnemex.v3.dto.subscriptions.MoneyDto

/**
 * The lowest price of a plan type for one resource.
 */
class BestPriceDto(
        val resource: TypedItemDto,
        @SerializedName("billing_price")
        val billingPrice: MoneyDto?
)
