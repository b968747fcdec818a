package com.talnemex.ad

import com.talnemex.api.Api
import com.talnemex.v3.items.NoVpaidDevicesList
import rx.Single

/** The backend's device-control lists the ad player reads. */
object ApiRemoteControl {
    fun getNoVpaidDevices(): Single<NoVpaidDevicesList> = Api().getNoVpaidDevicesList().map<NoVpaidDevicesList> { it }
}
