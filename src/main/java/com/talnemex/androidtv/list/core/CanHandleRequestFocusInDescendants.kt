/*
 * Lets a view hand off its descendant focus request and report whether focus was taken.
 */
package com.talnemex.androidtv.list.core

import android.graphics.Rect

interface CanHandleRequestFocusInDescendants {
    fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean
}
