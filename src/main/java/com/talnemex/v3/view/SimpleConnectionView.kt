package com.talnemex.v3.view

import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.Connection

/**
 * Keeps whether the connection is up (assumed up until told otherwise) and calls [onChanged] when
 * it changes.
 */
class SimpleConnectionView(private val onChanged: () -> Unit) : MvpView<Connection.Presenter>(), Connection.View {
    var online = true
        private set

    override fun showNoInternetConnection() = setOnline(false)

    override fun hideNoInternetConnection() = setOnline(true)

    private fun setOnline(value: Boolean) {
        if (online != value) {
            online = value
            onChanged()
        }
    }
}
