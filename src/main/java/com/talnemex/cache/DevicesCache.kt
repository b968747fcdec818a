/*
 * Keeps the current user's linked-device list in one `RxSingleCache`. The cache is reset whenever
 * `AuthStatus` reports a user change.
 */
package com.talnemex.cache

import com.talnemex.api.ApiUser
import com.talnemex.api.TokenAuthenticator
import com.talnemex.data.UserDeviceData
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.entities.utils.AuthStatus
import rx.Single

object DevicesCache {
    private val cache = RxSingleCache<List<UserDeviceData>> {
        createDevicesLoader()
    }

    init {
        AuthStatus.observeUserChanges().subscribeBy {
            reset()
        }
    }

    fun get(): Single<List<UserDeviceData>> = cache.get()

    fun reset() {
        cache.reset()
    }

    private fun createDevicesLoader(): Single<List<UserDeviceData>> =
            if (TokenAuthenticator.getInstance().isUserAuthorized())
                ApiUser().linkedDevices.map { it.data }
            else
                Single.just(emptyList())
}
