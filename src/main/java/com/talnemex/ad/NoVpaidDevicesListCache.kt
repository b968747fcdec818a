/*
 * Shares one fetch of the no-VPAID device list through RxSingleCache, configured with a
 * sixty-minute reset timeout.
 */
package com.talnemex.ad

import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.dto.NoVpaidDevicesListDto
import com.talnemex.v3.items.NoVpaidDevicesList

import java.util.concurrent.TimeUnit

import rx.Single

object NoVpaidDevicesListCache {
    private val cache = RxSingleCache(
            resetByTimeoutMs = TimeUnit.MINUTES.toMillis(60),
            create = { ApiRemoteControl.getNoVpaidDevices().onErrorReturn { emptyDevicesList() } }
    )

    fun get(): Single<NoVpaidDevicesList> = cache.get()

    /**
     * Fallback used when the fetch fails, so subscribers see an empty list instead of an error.
     */
    private fun emptyDevicesList() = NoVpaidDevicesListDto(emptyList(), emptyList(), emptyList())
}
