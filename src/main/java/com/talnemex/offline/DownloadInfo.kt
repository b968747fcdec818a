package com.talnemex.offline

/**
 * A content's offline download: its state, how much of it is downloaded, and until when its
 * licence lets it play (expiresAt, ms; null when it does not expire). A renewable licence may be
 * extended once expired.
 */
data class DownloadInfo(
    val state: State,
    val percentsDownloaded: Int = 0,
    val expiresAt: Long? = null,
    val renewable: Boolean = false
) {
    enum class State { WAITING, IN_PROGRESS, PAUSED, ERROR, COMPLETED }

    val isCompleted: Boolean get() = state == State.COMPLETED
    val isPaused: Boolean get() = state == State.PAUSED
    val canPause: Boolean get() = state == State.WAITING || state == State.IN_PROGRESS
    val isExpired: Boolean get() = expiresAt != null && expiresAt <= System.currentTimeMillis()
}
