package com.talnemex.mvp

/**
 * A lifecycle owner that may keep its view bound to the presenter while paused.
 */
interface CustomMvpLifecycleOwner {
    fun needKeepMvpActiveOnPause(): Boolean
}
