package com.talnemex.v3.dto

/**
 * Devices whose ad player must not run VPAID ads.
 */
class NoVpaidDevicesListDto(
        val models: List<String>?,
        val manufacturers: List<String>?,
        val products: List<String>?
)
