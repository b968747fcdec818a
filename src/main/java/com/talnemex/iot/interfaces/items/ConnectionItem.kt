package com.talnemex.iot.interfaces.items

import java.io.Serializable

/** A connection to an IoT channel whose sensors a page block shows; the block takes its id. */
data class ConnectionItem(val channelId: String) : Serializable
