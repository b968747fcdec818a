package com.talnemex.v3.items

/** A video quality the player offers; auto lets the player choose by bandwidth. */
data class PlayerBandwidthItem(val name: String?, val audioOnly: Boolean, val bitrate: Int, val auto: Boolean)
