package com.talnemex.smartphone.screens.noInternet

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.Connection
import com.talnemex.v3.fragment.PageMvpFragment
import com.talnemex.v3.presenter.ConnectionPresenter
import com.talnemex.v3.utils.MainPageLaunchHelper

/**
 * Page shown when the main page could not be loaded. The main page is loaded again when the
 * connection comes back, or when the user asks to retry.
 */
class NoInternetFragment : PageMvpFragment<ConnectionPresenter, Connection.View>() {
    override val layoutRes = R.layout.fragment_no_internet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.no_internet_connection)
    }

    override fun createMvpPresenter() = ConnectionPresenter(onRestored = { MainPageLaunchHelper.launchMainPage() })

    override fun createMvpView(view: View, activity: FragmentActivity): Connection.View {
        val retry = view.findViewById<Button>(R.id.retry)
        retry.setOnClickListener { MainPageLaunchHelper.launchMainPage() }
        // Retrying is offered only while the device is online; offline, the restored connection
        // reloads the page by itself.
        return object : Connection.View {
            override fun showNoInternetConnection() { retry.isEnabled = false }
            override fun hideNoInternetConnection() { retry.isEnabled = true }
        }
    }
}
