package com.talnemex.iot.interfaces.device

/** How an IoT device is connected; no connection kind is named by the program yet. */
enum class IotDeviceConnectionType
