package com.talnemex.api

import com.talnemex.connectivity.ConnectionManager
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Tells apart why a request failed: a canceled call becomes CanceledException and a failure while
 * the device is offline becomes OfflineError, so neither counts as a server fault.
 */
object OfflineInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            return chain.proceed(chain.request())
        } catch (e: IOException) {
            throw when {
                chain.call().isCanceled -> CanceledException(e)
                ConnectionManager.isOffline() -> OfflineError(e)
                else -> e
            }
        }
    }
}
