package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/** A date label above the watch history items updated that day. */
data class ContinueWatchingHeader(val text: String) : WithId {
    override val id: String get() = text
}
