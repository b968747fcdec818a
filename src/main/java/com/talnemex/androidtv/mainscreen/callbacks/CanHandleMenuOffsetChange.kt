package com.talnemex.androidtv.mainscreen.callbacks

/**
 * Callback interface to handle position changing of the menu
 */
interface CanHandleMenuOffsetChange {
    /**
     * @param offset current offset in pixels,0 <= offset <= maxMenuOffset
     * @param maxMenuOffset maximum offset in pixels
     */
    fun handleMenuOffsetChange(offset: Float, maxMenuOffset: Float)
}
