/*
 * Pushes the current time in milliseconds into AuthStatus's subject whenever an intent is
 * received.
 */
package com.talnemex.v3.entities.utils

import android.content.Intent

import com.talnemex.utils.Log

internal object AuthStatusChangeListener : (Intent) -> Unit {

    override fun invoke(it: Intent) {
        Log.d(AuthStatus, "on auth changed")
        AuthStatus.subject.onNext(System.currentTimeMillis())
    }
}
