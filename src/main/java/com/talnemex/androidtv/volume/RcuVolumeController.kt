/*
 * Reacts to UI visibility and touchwheel turns; handleTouchwheel returns whether it consumed the
 * turn.
 */
package com.talnemex.androidtv.volume

interface RcuVolumeController {
    fun onUiVisibilityChanged(hasVisibleUi: Boolean)
    fun handleTouchwheel(clockwise: Boolean): Boolean
}
