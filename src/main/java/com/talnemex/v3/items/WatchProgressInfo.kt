package com.talnemex.v3.items

/** The user's watch progress of one content: the progress record's id and the percents watched. */
data class WatchProgressInfo(val progressId: String, val percents: Int)
