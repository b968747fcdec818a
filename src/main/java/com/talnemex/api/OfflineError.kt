package com.talnemex.api

import java.io.IOException

/**
 * A request failed while the device has no network connection.
 */
class OfflineError(cause: Throwable? = null) : IOException("No network connection", cause)
