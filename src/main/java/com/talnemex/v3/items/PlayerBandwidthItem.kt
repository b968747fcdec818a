package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/** A video quality the player offers; auto lets the player choose by bandwidth. */
data class PlayerBandwidthItem(val name: String?, val audioOnly: Boolean, val bitrate: Int, val auto: Boolean) : WithId {
    /** Qualities are told apart by bitrate, as the presenter matches them. */
    override val id: String get() = bitrate.toString()
}
