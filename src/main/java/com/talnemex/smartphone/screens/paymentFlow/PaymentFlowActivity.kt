package com.talnemex.smartphone.screens.paymentFlow

import androidx.fragment.app.Fragment
import com.talnemex.app.Page
import com.talnemex.smartphone.features.flow.FlowActivity
import com.talnemex.smartphone.screens.productDetails.ProductDetailsFragment

/** The purchase steps: each page id of supportedActions opens its fragment here. */
class PaymentFlowActivity : FlowActivity() {
    override fun createFragment(action: String): Fragment? = when (action) {
        Page.PRODUCT_PURCHASE_FLOW -> ProductDetailsFragment()
        else -> null
    }

    companion object {
        val supportedActions = listOf(Page.PRODUCT_PURCHASE_FLOW)
    }
}
