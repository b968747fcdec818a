package com.talnemex.v3.presenter

import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.mvp.MvpPresenter
import com.talnemex.utils.OfflineModeManager
import com.talnemex.v3.contract.Connection
import rx.Subscription

class ConnectionPresenter(val onRestored: () -> Unit = {}, val onDropped: () -> Unit = {}) : MvpPresenter<Connection.View>(), Connection.Presenter {

    private var hasInternetConnection: Boolean = true
    private val offlineSubscription: Subscription

    init {
        // No view is required, so the connection callbacks keep firing while no view is attached,
        // until the presenter is destroyed.
        setViewRequired(false)

        offlineSubscription = OfflineModeManager.observeOffline()
            .subscribeBy(onNext = { isOffline ->
                if (isOffline) onConnectionDropped() else onConnectionRestored()
            })
    }

    override fun onDestroyed() {
        super.onDestroyed()
        offlineSubscription.unsubscribe()
    }

    override fun onViewAttached() {
        super.onViewAttached()
        val connected = !OfflineModeManager.isOffline()
        // Calls onRestored or onDropped only when the current offline state differs from the last one seen,
        // so they are not repeated; otherwise only the new view is updated.
        if (connected != hasInternetConnection) {
            if (connected) {
                onConnectionRestored()
            } else {
                onConnectionDropped()
            }
        } else {
            updateViewVisibility()
        }
    }

    private fun onConnectionDropped() {
        hasInternetConnection = false
        updateViewVisibility()
        onDropped.invoke()
    }

    private fun onConnectionRestored() {
        hasInternetConnection = true
        updateViewVisibility()
        onRestored.invoke()
    }

    private fun updateViewVisibility() {
        if (hasInternetConnection) view?.hideNoInternetConnection() else view?.showNoInternetConnection()
    }
}
