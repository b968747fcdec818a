package com.talnemex.v3.entities.utils

object ConnectionUtil {
    /** The kind of network the device is on. */
    enum class Connection { WIFI, ETHERNET, NONE }
}
