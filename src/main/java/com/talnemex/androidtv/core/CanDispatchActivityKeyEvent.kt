package com.talnemex.androidtv.core

import android.view.KeyEvent

/**
 * Handles key events that [AndroidTvActivity] did not consume itself.
 * An instance is provided through [AndroidTvActivity.createKeyEventsDispatcher].
 */
interface CanDispatchActivityKeyEvent {
    /**
     * Returns true when the event was consumed.
     */
    fun dispatchKeyEvent(event: KeyEvent): Boolean
}
