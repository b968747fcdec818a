package com.talnemex.api

import com.talnemex.api.util.ApiUtils
import com.talnemex.api.util.BaseServerResponse
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Turns an answer with an error status (4xx, 5xx) into an ApiError holding the error codes of its
 * body, so callers see it as a failed request.
 */
object ThrowApiErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code() < 400) return response
        val body = response.body()?.use { it.string() }
        // A body that is not the JSON error envelope (an HTML error page, say) gives no codes.
        val parsed = try {
            ApiUtils.GSON.fromJson(body, BaseServerResponse::class.java)
        } catch (e: Exception) {
            null
        }
        throw ApiError(response.code(), parsed ?: BaseServerResponse())
    }
}
