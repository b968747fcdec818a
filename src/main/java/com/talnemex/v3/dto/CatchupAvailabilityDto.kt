package com.talnemex.v3.dto

/**
 * Whether past events stay watchable, and for how long.
 */
class CatchupAvailabilityDto(
        val available: Boolean,
        val period: PeriodDto?
)
