package com.talnemex.v3.holders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.items.ActionsBottomBarState

/**
 * One row per action, icon and title. A click first runs [onActionClicked] (closing the sheet),
 * then the action, so an action may open the next dialog.
 */
class ActionsBottomBarHolder(
    private val root: View,
    private val onActionClicked: () -> Unit
) : ScreenDialogsHolder.StateHolder<ActionsBottomBarState> {

    override fun update(state: ActionsBottomBarState) {
        val list = root as ViewGroup
        list.removeAllViews()
        val padding = (16 * root.resources.displayMetrics.density).toInt()
        state.actions.forEach { action ->
            list.addView(TextView(root.context).apply {
                text = action.title
                setCompoundDrawablesRelativeWithIntrinsicBounds(action.iconRes ?: 0, 0, 0, 0)
                compoundDrawablePadding = padding
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    onActionClicked()
                    action.onClick()
                }
            })
        }
    }
}
