package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/** A page block with a competition's calendar: its days and the events of those days. */
data class CompetitionEventsCalendarItem(val info: CompetitionCalendarInfo, val events: List<ProgramEventItem>) : WithId {
    override val id: String get() = "calendar_${info.competitionId}"
    val days: List<Day> get() = info.days
}
