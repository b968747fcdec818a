/*
 * Presents a single-choice list as one guided action whose sub-actions are the options, with the
 * chosen option's text shown as its description. showOptions rebuilds and remembers the
 * sub-actions, and handleActionClick maps a clicked sub-action back to its index for the
 * presenter. Every change is pushed out through the updateAction callback.
 */
package com.talnemex.leanback.views

import android.content.Context
import androidx.annotation.StringRes
import androidx.leanback.widget.GuidedAction

import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.SingleChoiceSelection

abstract class SingleChoiceSelectionView<in T>(
        @StringRes title: Int,
        private val actionId: Long,
        protected val context: Context,
        private val updateAction: (GuidedAction) -> Unit) : MvpView<SingleChoiceSelection.Presenter>(), SingleChoiceSelection.View<T> {

    private var lastShowOptions: List<T>? = null
    private var lastShownActions: List<GuidedAction>? = null

    val action = GuidedAction.Builder(context)
            .title(title)
            .build()

    protected abstract fun optionToText(option: T): String

    fun handleActionClick(action: GuidedAction): Boolean {
        // All option sub-actions share actionId, so the id only shows that the click belongs here,
        // and the position in the last shown list picks the option. For options [2020, 2021],
        // clicking the second gives index 1 and calls onOptionSelected(1).
        return if (action.id == actionId && lastShownActions != null) {
            val index = lastShownActions!!.indexOf(action)
            if (index >= 0) {
                presenter?.onOptionSelected(index)
                updateSelectedOption(index)
                true
            } else false
        } else false
    }

    override fun showOptions(options: List<T>, selectedIndex: Int?) {
        val actions = options.map {
            GuidedAction.Builder(context)
                    .id(actionId)
                    .title(optionToText(it))
                    .build()
        }
        action.subActions = actions
        lastShownActions = actions
        lastShowOptions = options
        updateSelectedOption(selectedIndex)
    }

    private fun updateSelectedOption(selectedIndex: Int?) {
        // A null or negative index clears the description; an index past the end of the options
        // list throws from get.
        val selectedOption = if (selectedIndex != null && selectedIndex >= 0)
            lastShowOptions?.get(selectedIndex)
        else
            null

        if (selectedOption != null) {
            action.description = optionToText(selectedOption)
        } else {
            action.description = ""
        }
        updateAction(action)
    }
}
