/*
 * Enables the host's wheel volume mode through a settable callback while no UI is visible, and
 * never consumes wheel turns itself.
 */
package com.talnemex.androidtv.volume

class LauncherRcuVolumeController : RcuVolumeController {
    override fun onUiVisibilityChanged(hasVisibleUi: Boolean) {
        setRcuVolumeControlModeEnabled(!hasVisibleUi)
    }

    override fun handleTouchwheel(clockwise: Boolean): Boolean = false

    companion object {
        var setRcuVolumeControlModeEnabled: (Boolean) -> Unit = {}
    }
}
