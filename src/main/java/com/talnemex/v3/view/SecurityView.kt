/*
 * Shows a security settings screen and sends the user's switch and button actions to the
 * presenter. Each switch listener calls the matching enable or disable method on the presenter,
 * unless ignoreSwitches is set. showState shows the loading, offline or content panel. Only for
 * CONTENT with non-null content does it pass the status to showContent. showContent sets
 * ignoreSwitches around its own isChecked writes, so redrawing the screen is not reported back to
 * the presenter as a user action.
 */
package com.talnemex.v3.view

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentManager
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.Security
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus
import com.talnemex.v3.items.SecurityStatus

class SecurityView(
        private val loadingIndicator: View,
        private val noInternet: View,
        private val contentLayout: View,
        private val pinSwitch: SwitchCompat,
        private val changePin: View,
        private val parentalControlTitle: View,
        private val parentalControlLayout: View,
        private val parentalControlSwitch: SwitchCompat,
        private val fingerprintLayout: View,
        private val fingerprintSwitch: SwitchCompat,
        private val fingerprintTitle: View,
        fragmentManager: FragmentManager
) : MvpView<Security.Presenter>(), Security.View {
    // Suppresses switch listeners while the state is applied programmatically
    private var ignoreSwitches = false

    /**
     * Built from the constructor's fragmentManager and exposed to the presenter through the
     * Security.View contract.
     */
    override val pinCodeValidatorView = PinCodeValidatorView(fragmentManager)

    init {
        changePin.setOnClickListener {
            presenter?.changePin()
        }
        // If no presenter is attached, the toggle is dropped but the switch keeps its new visual
        // state until the next showContent.
        pinSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!ignoreSwitches) {
                if (isChecked) {
                    presenter?.enablePin()
                } else {
                    presenter?.disablePin()
                }
            }
        }
        parentalControlSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!ignoreSwitches) {
                if (isChecked) {
                    presenter?.enableParentalControl()
                } else {
                    presenter?.disableParentalControl()
                }
            }
        }
        fingerprintSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!ignoreSwitches) {
                if (isChecked) {
                    presenter?.enableFingerprint()
                } else {
                    presenter?.disableFingerprint()
                }
            }
        }
    }

    /**
     * For LOADING, OFFLINE and CONTENT exactly one panel is visible; any other status hides all
     * three. For example, OFFLINE with content present shows only noInternet and leaves the
     * switches untouched.
     */
    override fun showState(state: ScreenState<SecurityStatus>) {
        loadingIndicator.setVisible(state.status == ScreenStatus.LOADING)
        noInternet.setVisible(state.status == ScreenStatus.OFFLINE)
        contentLayout.setVisible(state.status == ScreenStatus.CONTENT)
        state.content?.takeIf { state.status == ScreenStatus.CONTENT }?.let { showContent(it) }
    }

    private fun showContent(status: SecurityStatus) {
        // Must come before the isChecked writes, because changing the checked state calls the
        // listeners registered in init; it is cleared again only after the last switch write.
        ignoreSwitches = true
        pinSwitch.isChecked = status.pinEnabled
        changePin.isEnabled = status.pinEnabled
        changePin.isClickable = status.pinEnabled
        // The parental control and fingerprint controls are usable only while the PIN is on, yet
        // their checked state is still shown when they are disabled.
        parentalControlTitle.isEnabled = status.pinEnabled
        parentalControlSwitch.isEnabled = status.pinEnabled
        parentalControlSwitch.isChecked = status.parentalControlEnabled
        // Visibility depends only on support and availability, not on the PIN state.
        parentalControlLayout.setVisible(status.parentalControlChangeSupported)
        parentalControlTitle.setVisible(status.parentalControlChangeSupported)
        fingerprintLayout.setVisible(status.fingerprintAvailable)
        fingerprintTitle.isEnabled = status.pinEnabled
        fingerprintSwitch.isEnabled = status.pinEnabled
        fingerprintSwitch.isChecked = status.fingerprintEnabled
        ignoreSwitches = false
    }
}
