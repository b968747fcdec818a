/*
 * Locks the player screen and, where the device fully supports it, the hardware keys too.
 * lockScreen marks the screen locked, records an analytics action and locks the keys at the
 * current brightness. It also shows a lock message for 2000, forces landscape and hides the
 * controls. unlock reverses the flag, the key lock and the orientation, and shows an unlock
 * message.
 */
package com.talnemex.viewmodel.player

import com.talnemex.libcommonutils.Analytics
import com.talnemex.smartphone.R
import com.talnemex.utils.HomeKeyLocker
import com.talnemex.viewmodel.ContextDependentViewModel
import com.talnemex.viewmodel.ViewModelContextDeprecated

class ScreenLocker(
    context: ViewModelContextDeprecated,
    private val playerController: PlayerController
) : ContextDependentViewModel(context), ContextDependentViewModel.LifecycleDependent {
    /**
     * This is created on first use. It is null when hardware key locking is not fully supported,
     * so every use is a safe call and screen locking still works without it.
     */
    private val hardwareKeysLocker: HomeKeyLocker? by lazy {
        if (HomeKeyLocker.hardwareKeysLockFullySupported(context.activity))
            HomeKeyLocker()
        else
            null
    }

    /**
     * This flag gates only lockScreen; unlock still works when it is false.
     */
    var isScreenLockerEnabled = true
    var isLocked = false
        private set

    fun lockScreen() {
        if (isScreenLockerEnabled && !isLocked) {
            Analytics.sendAction("Player", "Lock screen", "", 0L)
            isLocked = true
            hardwareKeysLocker?.lock(
                context.activity,
                playerController.brightnessModel.brightness
            )
            playerController.overlay.setMessage(getString(R.string.lock), 2000)
            playerController.orientationController.forceLockLandscape()
            playerController.controls.hide()
        }
    }

    /**
     * Returns true only when the screen was locked; otherwise nothing changes.
     */
    fun unlock(): Boolean {
        return if (isLocked) {
            isLocked = false
            hardwareKeysLocker?.unlock()
            playerController.overlay.setMessage(getString(R.string.unlock), 2000)
            playerController.orientationController.disableForceLock()
            true
        } else false
    }

    override fun onResume() {
    }

    override fun onPause() {
        // Only the key lock is released here. isLocked and the forced landscape stay as they are.
        hardwareKeysLocker?.unlock()
    }
}
