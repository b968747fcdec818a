package com.talnemex.v3.interactors.competition

import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.CompetitionEventsCalendarItem
import com.talnemex.v3.items.Day
import rx.Single
import java.util.Date

/**
 * The calendar block of a competition (params: its id), limited to the days from daysBackward
 * before today to daysForward after it; null when none of those days has a broadcast.
 */
class GetCompetitionEventsCalendarInteractor(private val limit: DaysLimit) : SingleInteractor<CompetitionEventsCalendarItem?, String> {
    data class DaysLimit(val daysForward: Int, val daysBackward: Int)

    override fun interact(params: String): Single<CompetitionEventsCalendarItem?> = CompetitionEventsLoader.load(params).map { calendar ->
        val today = Day.fromTime(Date())
        val days = calendar.days.filter { it in today.copyWithDaysOffset(-limit.daysBackward)..today.copyWithDaysOffset(limit.daysForward) }
        days.takeIf { it.isNotEmpty() }?.let {
            CompetitionEventsCalendarItem(
                calendar.info.copy(days = days),
                calendar.events.filter { event -> days.any { day -> !event.startAt.before(day.startAt) && event.startAt.before(day.endAt) } }
            )
        }
    }
}
