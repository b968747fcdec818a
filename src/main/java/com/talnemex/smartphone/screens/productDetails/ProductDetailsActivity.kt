/*
 * Hosts ProductDetailsFragment in the payments container and passes it the activity's intent
 * extras as its arguments.
 */
package com.talnemex.smartphone.screens.productDetails

import android.os.Bundle
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.smartphone.R

/** PRODUCT_DETAILS_INFO: the product page, opened by product id. */
class ProductDetailsActivity : BaseToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payments_container)
        // Runs only on first creation; after recreation the fragment manager restores the
        // fragment, and adding it again would give two. commitNow adds it synchronously.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .replace(R.id.paymentsContainer, ProductDetailsFragment().apply { arguments = intent.extras })
            .commitNow()
    }
}
