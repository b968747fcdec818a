package com.talnemex.v3.items

/** The program events of one channel that overlap one day. */
data class EventsByDay(val day: Day, val events: List<ProgramEventItem>)
