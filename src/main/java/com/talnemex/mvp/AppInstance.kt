/*
 * Keeps the Context passed to the last onReceive in a static field; get() throws
 * NullPointerException until a broadcast has arrived.
 */
package com.talnemex.mvp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AppInstance : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        appContextInternal = context
    }

    companion object {

        private var appContextInternal: Context? = null

        fun get(): Context = appContextInternal!!
    }
}
