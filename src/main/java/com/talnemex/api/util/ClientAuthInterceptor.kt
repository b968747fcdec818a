/*
 * Adds client_id, client_version, locale and timezone query parameters to each request passing
 * through this OkHttp interceptor before sending it on down the chain.
 */
package com.talnemex.api.util

import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.Locale
import java.util.TimeZone

class ClientAuthInterceptor : Interceptor {

    /**
     * Computed once when the companion initializes, which needs TvApplication.instance ready;
     * later locale or time zone changes are not picked up.
     */
    companion object {
        private val clientId = TvApplication.instance.getString(R.string.client_id)
        private val clientVersion = Device.getClientVersion(TvApplication.instance)
        /**
         * rawOffset is in milliseconds and ignores daylight saving, so UTC+3 yields "10800".
         */
        private val timezone = TimeZone.getDefault().rawOffset
                .div(1000)
                .toString()
        /**
         * Gives language-country such as en-US, or just the language when the locale has no
         * country.
         */
        private val locale = Locale.getDefault().let {
            if (it.country.isNullOrEmpty()) {
                it.language
            } else {
                "${it.language}-${it.country}"
            }
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val url = request.url().newBuilder()
                .addQueryParameter("client_id", clientId)
                .addQueryParameter("client_version", clientVersion)
                .addQueryParameter("locale", locale)
                .addQueryParameter("timezone", timezone)
                .build()

        val authenticatedRequest = request.newBuilder().url(url).build()
        return chain.proceed(authenticatedRequest)
    }
}
