/*
 * Base activity that routes set-top-box remote input through the shared StbRemoteInterceptor: it
 * is told about each activity creation, and every key event is offered to it first.
 */
package com.talnemex.leanback.activity

import android.os.Bundle
import android.view.KeyEvent

import com.talnemex.androidtv.core.AndroidTvActivity
import com.talnemex.leanback.utils.StbRemoteInterceptor

open class LeanbackActivity : AndroidTvActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StbRemoteInterceptor.getInstance().dispatchOnActivityCreated()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // When the interceptor returns true the event stops there; otherwise normal dispatch runs.
        return StbRemoteInterceptor.getInstance().dispatchKeyEvent(event, this) || super.dispatchKeyEvent(event)
    }
}
