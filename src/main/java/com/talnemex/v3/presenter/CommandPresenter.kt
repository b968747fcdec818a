package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.Command

/**
 * Drives one command of a screen: the command is enabled while enabled() holds when its view
 * attaches, and a click runs onClick.
 */
class CommandPresenter(
        private val enabled: () -> Boolean = { true },
        private val onClick: () -> Unit
) : MvpPresenter<Command.View>(), Command.Presenter {
    override fun onViewAttached() {
        super.onViewAttached()
        if (enabled()) view?.enable() else view?.disable()
    }

    override fun onClick() = onClick.invoke()
}
