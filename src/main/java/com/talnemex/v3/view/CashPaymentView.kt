package com.talnemex.v3.view

import android.view.View
import android.widget.ProgressBar
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.CashPayment
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.widgets.ExtendedWebView

/**
 * The cash payment's instructions page in a web view, with its loading progress; offline, the
 * offline label stands in for the page.
 */
class CashPaymentView(
    private val webView: ExtendedWebView,
    private val progress: ProgressBar,
    private val offlineLabel: View
) : MvpView<CashPayment.Presenter>(), CashPayment.View {

    override val connection: SimpleConnectionView = SimpleConnectionView {
        offlineLabel.setVisible(!isOnline)
        webView.setVisible(isOnline)
    }

    private val isOnline: Boolean get() = connection.online

    init {
        webView.addOnProgressChangedListener {
            progress.progress = it
            progress.setVisible(it < 100)
        }
    }

    override fun showPayment(payment: IndirectPaymentItem) {
        webView.setUrl(payment.paymentUrl)
    }
}
