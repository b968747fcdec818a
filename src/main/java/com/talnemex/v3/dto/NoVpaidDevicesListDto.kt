package com.talnemex.v3.dto

import com.talnemex.v3.items.NoVpaidDevicesList

/**
 * Devices whose ad player must not run VPAID ads.
 */
class NoVpaidDevicesListDto(
        override val models: List<String>?,
        override val manufacturers: List<String>?,
        override val products: List<String>?
) : NoVpaidDevicesList
