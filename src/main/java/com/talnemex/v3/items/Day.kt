/*
 * fromTime truncates any time to local midnight and adds one calendar day to get the day's bounds.
 * Other days are reached by stepping from the middle of a day. Days are ordered by their start,
 * and DayRange relies on that order to iterate.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import java.util.Calendar
import java.io.Serializable
import java.util.Date

/**
 * One local calendar day, from its midnight (startAt) to the next midnight (endAt, exclusive).
 */
data class Day(val startAt: Date, val endAt: Date) : WithId, Comparable<Day>, Serializable {

    override val id: String get() = startAt.time.toString()

    val middleOfTheDay: Date get() = Date((startAt.time + endAt.time) / 2)

    val today: Boolean get() = this == fromTime(Date())

    fun containsEvent(event: ProgramEventItem): Boolean = !event.startAt.before(startAt) && event.startAt.before(endAt)

    /**
     * Starting from the middle rather than startAt keeps the shifted time inside the target day
     * even when a clock change makes a day 23 or 25 hours long. fromTime then snaps it back to
     * that day's midnight.
     */
    fun copyWithDaysOffset(days: Int): Day = fromTime(Calendar.getInstance().apply {
        time = middleOfTheDay
        add(Calendar.DAY_OF_YEAR, days)
    }.time)

    override fun compareTo(other: Day): Int = startAt.compareTo(other.startAt)

    operator fun rangeTo(other: Day): DayRange = DayRange(this, other)

    /** Days from start to endInclusive, both included. */
    class DayRange(override val start: Day, override val endInclusive: Day) : ClosedRange<Day>, Iterable<Day> {
        // An empty range, where start is after endInclusive, yields nothing because the seed is
        // already null.
        override fun iterator(): Iterator<Day> = generateSequence(start.takeIf { it <= endInclusive }) { day ->
            day.copyWithDaysOffset(1).takeIf { it <= endInclusive }
        }.iterator()
    }

    companion object {
        fun fromTime(time: Date): Day {
            val calendar = Calendar.getInstance().apply {
                this.time = time
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val start = calendar.time
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            return Day(start, calendar.time)
        }
    }
}
