package com.talnemex.v3.items

import android.os.Build

/** Devices (by model, manufacturer or product) whose ad player must not run VPAID ads. */
interface NoVpaidDevicesList {
    val models: List<String>?
    val manufacturers: List<String>?
    val products: List<String>?

    /** Whether this device is one of them; names compare ignoring case. */
    val isNoVpaidDevice: Boolean
        get() = models.orEmpty().any { it.equals(Build.MODEL, true) } ||
            manufacturers.orEmpty().any { it.equals(Build.MANUFACTURER, true) } ||
            products.orEmpty().any { it.equals(Build.PRODUCT, true) }
}
