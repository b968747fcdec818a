package com.talnemex.androidtv.mainscreen.callbacks

/**
 * Callback interface to handle is filter icons visible or not
 */
interface CanHandleContentPlaceForOrbs {
    /**
     * handleFilterClick defaults to null, so callers may pass only the visibility flag.
     */
    fun handleContentHasPlaceForOrbs(hasPlaceForOrbs: Boolean, handleFilterClick: (() -> Unit)? = null)
}
