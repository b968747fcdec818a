package com.talnemex.v3.entities

import com.talnemex.api.Api
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.dto.NetworkInfoDto
import rx.Single

/** The network the device is on (its region drives the EPG), loaded once and shared. */
object NetworkInfoCache {
    private val cache = RxSingleCache(resetAfterError = true) { Api().getNetworkInfo() }

    fun get(): Single<NetworkInfoDto> = cache.get()

    /** Drops the cached info (e.g. after signing in) and loads it again. */
    fun reload(): Single<NetworkInfoDto> {
        cache.reset()
        return cache.get()
    }
}
