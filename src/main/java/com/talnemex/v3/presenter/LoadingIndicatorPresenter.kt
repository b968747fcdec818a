/*
 * The view follows forceHideLoading: the flag is applied on every attach and again each time it is
 * set.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.LoadingIndicator

/**
 * Shows the loading indicator unless [forceHideLoading] is set (e.g. while offline).
 */
class LoadingIndicatorPresenter : MvpPresenter<LoadingIndicator.View>(), LoadingIndicator.Presenter {
    /**
     * Setting this with no view attached only stores the value; the next attach applies it.
     */
    var forceHideLoading = false
        set(value) {
            field = value
            updateView()
        }

    override fun onViewAttached() {
        super.onViewAttached()
        updateView()
    }

    private fun updateView() {
        if (forceHideLoading) view?.hide() else view?.show()
    }
}
