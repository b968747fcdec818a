package com.talnemex.mvp

/**
 * A view told by its presenter that the presenter is gone.
 */
interface CanDetach {
    fun detach()
}
