/*
 * Wraps one GuidedAction as a command: the presenter toggles it through enable and disable, which
 * set the flag and pass the action to the update callback for redrawing, and clicks reach the
 * presenter through handleClick.
 */
package com.talnemex.leanback.views

import androidx.leanback.widget.GuidedAction

import com.talnemex.leanback.utils.guided.GuidedStepsHost
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.Command

class CommandView(
        val action: GuidedAction,
        private val updateAction: (GuidedAction) -> Unit
) : MvpView<Command.Presenter>(), Command.View {
    /**
     * Routes updates to the host's notifyActionChanged.
     */
    constructor(action: GuidedAction, host: GuidedStepsHost) : this(action, host::notifyActionChanged)

    override fun enable() {
        setEnabled(true)
    }

    override fun disable() {
        setEnabled(false)
    }

    private fun setEnabled(value: Boolean) {
        action.isEnabled = value
        updateAction(action)
    }

    fun handleClick(action: GuidedAction): Boolean =
            if (action === this.action) {
                presenter?.onClick()
                true
            } else false
}
