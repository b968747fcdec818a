package com.talnemex.v3.items

/** What is on a channel now: not known yet, known to be nothing, or the event on air. */
sealed class EpgInfo {
    object Loading : EpgInfo()
    object Unavailable : EpgInfo()
    data class Loaded(val event: RawEventItem) : EpgInfo()
}
