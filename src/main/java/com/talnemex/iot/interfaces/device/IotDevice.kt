package com.talnemex.iot.interfaces.device

/**
 * A device of the IoT part: how it is connected, its kind, its model and its hardware id.
 */
abstract class IotDevice(
        val connectionType: IotDeviceConnectionType,
        val type: IotDeviceType,
        val model: String,
        val hwId: String
)
