package com.talnemex.tv.guide.core.data

/** A time span in epoch milliseconds, both ends included. */
data class Interval(val start: Long, val end: Long) {
    fun containsTime(time: Long): Boolean = time in start..end
}
