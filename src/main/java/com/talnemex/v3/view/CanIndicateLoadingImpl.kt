package com.talnemex.v3.view

import android.view.View
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.v3.contract.CanIndicateLoading

/**
 * Loading is shown by making the indicator view visible.
 */
class CanIndicateLoadingImpl(private val loadingIndicator: View) : CanIndicateLoading {
    override fun showLoading() = loadingIndicator.setVisible(true)

    override fun hideLoading() = loadingIndicator.setVisible(false)
}
