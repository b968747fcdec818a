package com.talnemex.api

import java.io.IOException

/**
 * The request's call was canceled (for example, its subscriber went away).
 */
class CanceledException(cause: Throwable? = null) : IOException("Canceled", cause)
