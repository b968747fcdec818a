/*
 * Hosts the new-card payment screen. The presenter is built from the IndirectPaymentItem passed in
 * the "payment" argument. A NewCardPaymentView is bound to the layout's web view, plan labels, and
 * error, loading and completion layouts. The view also gets a closeFlow callback that ends the
 * payment flow.
 */
package com.talnemex.androidtv.fragment

import androidx.fragment.app.FragmentActivity
import android.view.View
import com.talnemex.androidtv.flow.FlowHost
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpFragment
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.presenter.NewCardPaymentPresenter
import com.talnemex.v3.view.NewCardPaymentView
import kotlinx.android.synthetic.main.fragment_new_card_payment.view.*

class NewCardPaymentFragment : MvpFragment<NewCardPaymentPresenter, NewCardPaymentView>() {
    override val layoutRes = R.layout.fragment_new_card_payment

    // If the "payment" argument is missing or is not an IndirectPaymentItem, the !! makes
    // presenter creation throw.
    override fun createMvpPresenter() = NewCardPaymentPresenter((arguments?.getSerializable("payment") as? IndirectPaymentItem)!!)

    override fun createMvpView(view: View, activity: FragmentActivity) = NewCardPaymentView(
            webView = view.webView,
            planNameView = view.planName,
            planPriceView = view.planPrice,
            subscriptionPeriodView = view.subscriptionPeriod,
            errorLayout = view.errorLayout,
            retryButton = view.retryButton,
            noInternetStub = view.noInternetStub,
            completeLayout = view.completeLayout,
            chargeDetails = view.chargeDetails,
            trialDetails = view.trialDetails,
            mainLayout = view.mainLayout,
            loadingMessage = view.loadingMessage,
            loadingLayout = view.loadingLayout,
            closeFlow = {
                if (activity is FlowHost) {
                    // Inside a FlowHost only the flow is closed. Otherwise the activity itself is
                    // finished, unless it is already finishing.
                    activity.closeFlow()
                } else if (!activity.isFinishing) {
                    activity.finish()
                }
            }
    )

}
