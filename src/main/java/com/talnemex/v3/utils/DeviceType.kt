package com.talnemex.v3.utils

/**
 * The kind of device the app runs on, as the server names it in the device registration ("type").
 */
enum class DeviceType(val value: String) {
    MOBILE("mobile"),
    TABLET("tablet"),
    STB("stb"),
    SMARTTV("smarttv"),
    OTHER("other")
}
