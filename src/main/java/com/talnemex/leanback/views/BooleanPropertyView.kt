/*
 * Presents a boolean setting as one leanback GuidedAction whose two sub-actions choose the on or
 * off value. The presenter pushes state through show, which rewrites the parent action's
 * description, enabled and focusable flags and then hands the action to the callback so the host
 * can redraw it. Clicks on the sub-actions arrive through handleActionClick, which reports the
 * choice to the presenter and redraws at once.
 */
package com.talnemex.leanback.views

import android.content.Context
import androidx.annotation.StringRes
import androidx.leanback.widget.GuidedAction

import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.BooleanProperty

class BooleanPropertyView(
        private val context: Context,
        @StringRes titleRes: Int,
        private val onActionChanged: (GuidedAction) -> Unit
) : MvpView<BooleanProperty.Presenter>(), BooleanProperty.View {
    /**
     * Availability from the last show call, kept so that a redraw after a click leaves the current
     * enabled state as it is.
     */
    private var enabled = false

    private val enabledAction = GuidedAction.Builder(context).title(R.string.enabled).build()
    private val disabledAction = GuidedAction.Builder(context).title(R.string.disabled).build()
    val action: GuidedAction = GuidedAction.Builder(context)
            .title(titleRes)
            .subActions(
                    listOf(
                            enabledAction,
                            disabledAction
                    )
            )
            .build()

    /**
     * Returns false when no presenter is attached and true otherwise, even when the action is not
     * one of the two sub-actions; sub-actions are matched by reference.
     */
    fun handleActionClick(action: GuidedAction): Boolean = presenter?.let {
        if (action === enabledAction || action === disabledAction) {
            val isEnabled = action === enabledAction
            presenter?.onValueChanged(isEnabled)
            show(enabled = enabled, value = isEnabled)
        }
        true
    } ?: false

    override fun show(enabled: Boolean, value: Boolean) {
        this.enabled = enabled
        with(action) {
            description = context.getString(
                    if (value) R.string.enabled
                    else R.string.disabled
            )
            isEnabled = enabled
            isFocusable = enabled
        }
        onActionChanged(action)
    }
}
