/*
 * Remembers the last rendered state and an undelivered navigation and replays both when a view
 * attaches, since renders and navigations sent while no view is attached would otherwise be lost.
 */
package com.talnemex.mvp.stateful

import com.talnemex.mvp.MvpPresenterBase

abstract class StatefulPresenter<State, Router>(initialState: State? = null) : MvpPresenterBase<StatefulView<State, Router>>() {
    private var _lastState = initialState
    private var pendingNavigation: ((Router) -> Unit)? = null

    protected val lastState: State?
        get() = _lastState

    override fun onViewAttached() {
        super.onViewAttached()
        lastState?.also(::renderState)
        pendingNavigation?.also(::navigateTo)
    }

    protected fun renderState(state: State) {
        this._lastState = state
        viewInternal?.renderState(state)
    }

    protected fun navigateTo(navigation: (Router) -> Unit) {
        // Cleared first so that a navigation which runs now is not replayed; it is stored again
        // only when no router is reachable.
        pendingNavigation = null
        viewInternal?.router?.also(navigation) ?: run {
            pendingNavigation = navigation
        }
    }
}
