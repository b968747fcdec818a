package com.talnemex.iot.interfaces.device

/** The kind of an IoT device; a Hub is the only kind the program has. */
enum class IotDeviceType {
    HUB
}
