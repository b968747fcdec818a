/*
 * Shows a cash payment in a web view. The presenter is built from the IndirectPaymentItem passed
 * under the "payment" argument, and the view wraps the layout's web view, progress and no-internet
 * views.
 */
package com.talnemex.androidtv.fragment

import androidx.fragment.app.FragmentActivity
import android.view.View

import com.talnemex.leanback.R
import com.talnemex.mvp.MvpFragment
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.presenter.CashPaymentPresenter
import com.talnemex.v3.view.CashPaymentView

class CashPaymentFragment : MvpFragment<CashPaymentPresenter, CashPaymentView>() {

    override val layoutRes: Int = R.layout.activity_simple_web_view

    override fun createMvpPresenter(): CashPaymentPresenter {
        val paymentItem = arguments?.getSerializable("payment") as? IndirectPaymentItem
        // If the argument is missing or holds another type, presenter creation throws
        // NullPointerException.
        if (paymentItem == null) throw NullPointerException()
        return CashPaymentPresenter(paymentItem)
    }

    override fun createMvpView(view: View, activity: FragmentActivity): CashPaymentView = CashPaymentView(
            webView = view.findViewById(R.id.webView),
            progress = view.findViewById(R.id.progress),
            offlineLabel = view.findViewById(R.id.noInternetView)
    )
}
