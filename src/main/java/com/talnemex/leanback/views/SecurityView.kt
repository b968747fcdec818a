/*
 * Shows a security settings screen on a guided step, where the PIN and parental control are each a
 * row with Enabled and Disabled sub-actions. The presenter pushes a ScreenState through showState,
 * which replaces all rows with either a loading row or three rows built from the SecurityStatus.
 * Clicks on the fixed sub-action instances map to presenter calls, and focus changes swap the
 * guidance description by action id. The sub-action objects are created once and reused on every
 * rebuild, so the equality checks in onActionClicked keep matching.
 */
package com.talnemex.leanback.views

import androidx.leanback.widget.GuidedAction
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.v3.contract.Security
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus
import com.talnemex.v3.items.SecurityStatus

class SecurityView(screen: GuidedScreen) :
    GuidedMvpView<Security.Presenter>(screen), Security.View {

    override val pinCodeValidatorView =
        PinCodeValidatorViewDeprecated(screen.activity.fragmentManager)

    /**
     * Each pair carries its parent's id, so onActionFocused gives a focused sub-action the same
     * description as its parent row.
     */
    internal val pinEnabled = textAction(R.string.enabled) { id(pinId) }
    internal val pinDisabled = textAction(R.string.disabled) { id(pinId) }
    internal val parentalControlEnabled = textAction(R.string.enabled) { id(parentalControlId) }
    internal val parentalControlDisabled = textAction(R.string.disabled) { id(parentalControlId) }

    init {
        // Starts with the title only; a description appears once a PIN or parental-control action
        // gains focus.
        updateGuidance(null)
    }

    override fun onActionClicked(action: GuidedAction) {
        // Sub-actions are checked first by instance because they share ids with their parent rows;
        // change-PIN is matched by id since that row is rebuilt on each showState, and anything
        // else falls to the base class.
        when {
            action == pinEnabled -> presenter?.enablePin()
            action == pinDisabled -> presenter?.disablePin()
            action == parentalControlDisabled -> presenter?.disableParentalControl()
            action == parentalControlEnabled -> presenter?.enableParentalControl()
            action.id == changePinId -> presenter?.changePin()
            else -> super.onActionClicked(action)
        }
    }

    override fun onActionFocused(action: GuidedAction?) {
        updateGuidance(
            when (action?.id) {
                pinId -> R.string.pin_code_description
                parentalControlId -> R.string.parental_control_description
                else -> null
            }
        )
    }

    override fun showState(state: ScreenState<SecurityStatus>) {
        // While loading, only the loading row shows; in any other status a null content leaves the
        // current rows untouched.
        if (state.status == ScreenStatus.LOADING) {
            screen.updateActions(listOf(loadingAction()))
        } else {
            state.content?.let {
                screen.updateActions(
                    listOf(
                        textAction(R.string.pin_code) {
                            subActions(listOf(pinEnabled, pinDisabled))
                            description(enabledDisabledText(it.pinEnabled))
                            id(pinId)
                        },
                        textAction(R.string.change_pin_code, it.pinEnabled) {
                            id(changePinId)
                        },
                        // Parental control is only available while the PIN is enabled
                        textAction(R.string.parental_control, it.pinEnabled) {
                            subActions(listOf(parentalControlEnabled, parentalControlDisabled))
                            description(enabledDisabledText(it.parentalControlEnabled))
                            id(parentalControlId)
                        }
                    )
                )
            }
        }
    }

    /**
     * The title is always the security string; a null resource id yields a null description.
     */
    private fun updateGuidance(descriptionRes: Int?) {
        val title = resources.getString(R.string.security)
        val description = descriptionRes?.let { resources.getString(it) }
        screen.updateGuidance(Guidance(title, description))
    }

    /**
     * For example, true returns the enabled string, which the parent rows use as a description
     * showing the current setting.
     */
    internal fun enabledDisabledText(enabled: Boolean) =
        if (enabled) resources.getString(R.string.enabled) else resources.getString(R.string.disabled)

    companion object {
        // The three ids are distinct, so the id branches in onActionClicked and onActionFocused
        // never overlap.
        private const val pinId = 2L
        private const val changePinId = 1L
        private const val parentalControlId = 3L
    }
}
