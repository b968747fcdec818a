package com.talnemex.v3.items

/** The player a stream requires, with the parameters the IVI player needs. */
data class StreamPlayerItem(
    val type: PlayerType,
    val appVersion: String?,
    val key: String?,
    val k1: String?,
    val k2: String?,
    val session: String?,
    val contentId: String?,
    val trailerId: String?,
    val vodType: String?
) {
    enum class PlayerType { DEFAULT, IVI_PLAYER }
}
