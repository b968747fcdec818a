/*
 * Hub devices fix their type to HUB; subclasses report slave mode.
 */
package com.talnemex.iot.interfaces.device

abstract class Hub(connectionType: IotDeviceConnectionType, hwId: String, model: String) : IotDevice(connectionType, IotDeviceType.HUB, model, hwId) {
    abstract fun isInSlaveMode(): Boolean
}
