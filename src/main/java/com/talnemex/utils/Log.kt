/*
 * Wraps LogTv so that every call first checks for an active logger, and message lambdas run only
 * when one exists. Overloads taking an object use its class name as the tag. Error logs join the
 * message, the exception class name, its text and, unless switched off through setPrintStackTrace,
 * its stack trace, one part per line.
 */
package com.talnemex.utils

import kotlin.collections.listOfNotNull

object Log {
    /**
     * Held by the singleton, so one setPrintStackTrace call affects every later error log from any
     * caller.
     */
    private var printStackTrace = true

    fun setPrintStackTrace(enabled: Boolean) {
        printStackTrace = enabled
    }

    fun d(context: Any, buildMessage: () -> String) {
        d(context.javaClass.name, buildMessage)
    }

    fun d(tag: String, buildMessage: () -> String) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(tag, buildMessage())
        }
    }

    fun d(context: Any, message: String) {
        d(context.javaClass.name, message)
    }

    fun d(tag: String, message: String) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(tag, message)
        }
    }

    fun e(
        context: Any,
        exception: Throwable? = null,
        buildMessage: () -> String = { "" }
    ) {
        e(context.javaClass.name, exception, buildMessage)
    }

    fun e(
        tag: String,
        exception: Throwable? = null,
        buildMessage: () -> String = { "" }
    ) {
        if (LogTv.hasActiveLoggers()) {
            val message = buildMessage()
            // listOfNotNull drops the exception parts when there is no exception, leaving only the
            // message.
            LogTv.e(
                tag,
                listOfNotNull(
                    message,
                    exception?.javaClass?.name,
                    exception?.toString(),
                    if (printStackTrace)
                        exception?.let { android.util.Log.getStackTraceString(it) }
                    else
                        null
                ).joinToString("\n")
            )
        }
    }
}
