package com.talnemex.v3.items

import android.os.Build
import com.talnemex.v3.dto.NoVpaidDevicesListDto

/** Devices (by model, manufacturer or product) whose ad player must not run VPAID ads. */
data class NoVpaidDevicesList(val models: List<String>, val manufacturers: List<String>, val products: List<String>) {

    /** Whether this device is one of them; names compare ignoring case. */
    val isNoVpaidDevice: Boolean
        get() = models.any { it.equals(Build.MODEL, true) } ||
            manufacturers.any { it.equals(Build.MANUFACTURER, true) } ||
            products.any { it.equals(Build.PRODUCT, true) }

    companion object {
        fun fromDto(dto: NoVpaidDevicesListDto) =
            NoVpaidDevicesList(dto.models.orEmpty(), dto.manufacturers.orEmpty(), dto.products.orEmpty())
    }
}
