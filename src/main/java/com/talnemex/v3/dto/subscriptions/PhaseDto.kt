/*
 * Gson-mapped plan phase: billing and type are required, while duration, promos and access period
 * (key access_period) may be null.
 */
package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName
import com.talnemex.v3.dto.PeriodDto
import com.talnemex.v3.dto.PromoInfoData

class PhaseDto(
    val duration: PeriodDto?,
    val billing: BillingDto,
    val promos: List<PromoInfoData>?,
    @SerializedName("access_period")
    val accessPeriod: PeriodDto?,
    val type: String
)
