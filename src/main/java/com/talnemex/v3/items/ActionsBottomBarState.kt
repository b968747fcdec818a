package com.talnemex.v3.items

/** The actions a bottom sheet offers, each with an optional icon, a title and what it does. */
data class ActionsBottomBarState(val actions: List<Action>) {
    data class Action(val iconRes: Int?, val title: String, val onClick: () -> Unit)
}
