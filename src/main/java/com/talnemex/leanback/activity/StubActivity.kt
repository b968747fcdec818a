/*
 * Shows the no-internet layout and attaches a ConnectionPresenter through an MvpLifecycle
 * delegate, whose callback launches the main page. The lazy delegate is first built in onCreate,
 * gets the view after the layout is set, and is told the view is gone in onDestroy. Both view
 * callbacks are empty, so the screen changes only through the presenter's callback.
 */
package com.talnemex.leanback.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

import com.talnemex.leanback.R
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.Connection
import com.talnemex.v3.presenter.ConnectionPresenter
import com.talnemex.v3.utils.MainPageLaunchHelper

class StubActivity : FragmentActivity() {

    private val delegate by lazy {
        MvpLifecycle<ConnectionPresenter, ConnectionView>(
                this,
                createPresenter = { ConnectionPresenter({ MainPageLaunchHelper.launchMainPage(this) }) }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_no_internet)
        delegate.onViewCreated(ConnectionView())
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate.onViewDestroyed()
    }

    inner class ConnectionView : MvpView<Connection.Presenter>(), Connection.View {
        override fun hideNoInternetConnection() {
        }

        override fun showNoInternetConnection() {
        }
    }
}
