package com.talnemex.api

import java.io.IOException

/**
 * An answer with an HTTP error status.
 */
open class HttpError(val status: Int, message: String) : IOException(message) {
    fun hasStatus(status: Int) = this.status == status

    companion object {
        fun hasError(throwable: Throwable?, code: String) = ApiError.hasError(throwable, code)
    }
}
