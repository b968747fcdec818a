package com.talnemex.v3.dto

/**
 * A duration such as 7 days; unit is days, months, years, hours, minutes or unlimited.
 */
class PeriodDto(
        val value: Int,
        val unit: String
)
