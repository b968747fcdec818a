package com.talnemex.tv.guide.core.data

/** The events loaded for one channel over one time span. */
data class IntervalWithEvents<TEvent>(val interval: Interval, val events: List<TEvent>) {
    fun isIntersectWith(other: IntervalWithEvents<*>): Boolean =
        interval.start <= other.interval.end && other.interval.start <= interval.end
}
