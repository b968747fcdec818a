package com.talnemex.tv.guide.core.data

import java.util.Date

/** The events of one channel that end after endsAfter and start before startsBefore. */
data class EventsParams(val channelId: String, val endsAfter: Date, val startsBefore: Date)
