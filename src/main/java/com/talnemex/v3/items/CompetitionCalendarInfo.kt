package com.talnemex.v3.items

import java.io.Serializable

/** A competition's days with events, and the channels that broadcast them. */
data class CompetitionCalendarInfo(
    val competitionId: String,
    val title: String,
    val days: List<Day>,
    val channels: List<ShortChannelItem>
) : Serializable
