package com.talnemex.api

import com.talnemex.api.util.BaseServerResponse

/**
 * An HTTP error answer with the error codes of its body, thrown by ThrowApiErrorInterceptor.
 */
class ApiError(status: Int, val response: BaseServerResponse) :
        HttpError(status, "HTTP $status ${response.errorsSet}") {

    fun hasError(code: String) = response.hasError(code)

    val isInvalidApiParameterError: Boolean
        get() = hasError(ApiErrors.INVALID_API_PARAMETER)

    companion object {
        /**
         * True when the throwable, or its cause, is an ApiError carrying the code.
         */
        fun hasError(throwable: Throwable?, code: String): Boolean =
                (throwable as? ApiError)?.hasError(code) ?: (throwable?.cause as? ApiError)?.hasError(code) ?: false
    }
}
