package com.talnemex.incremental.list.interfaces

/**
 * A list source told that the user scrolled near the end of what is loaded.
 */
interface CanHandleScrollNearToEnd {
    fun handleScrollNearToEnd()
}
