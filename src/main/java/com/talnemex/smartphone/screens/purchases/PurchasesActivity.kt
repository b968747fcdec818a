/*
 * Loads the user's purchases once, when the screen is created, and adds a row for each with its
 * content name and expiry date. Results arrive on the main thread. An error puts a no-connection
 * message in the empty label. The Rx subscription is kept so onDestroy can cancel a request still
 * in flight.
 */
package com.talnemex.smartphone.screens.purchases

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.api.ApiSubscriptions
import com.talnemex.kotlin.extensions.view.inflateAndAttach
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.libcommonutils.time.DateFormatHelper
import com.talnemex.smartphone.R
import com.talnemex.v3.items.params.PaginationParams
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/** USER_PURCHASES: what the user has rented or bought, named by its content (a season by its series), with its end date. */
class PurchasesActivity : BaseToolbarActivity() {
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchases)
        val list = findViewById<LinearLayout>(R.id.list)
        // Requested with default PaginationParams, so the list holds only what that one chunk
        // returns.
        subscription = ApiSubscriptions().getPurchases(PaginationParams())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ chunk ->
                findViewById<TextView>(R.id.empty).setVisible(chunk.items.isEmpty())
                chunk.items.forEach { purchase ->
                    list.inflateAndAttach(R.layout.item_plan).apply {
                        // A resource with a series shows the series name, otherwise its own name;
                        // with no resource the row has no name.
                        findViewById<TextView>(R.id.name).text = purchase.resource?.run { series?.name ?: name }
                        // A missing date or a null parse result leaves the line empty; otherwise
                        // the date is formatted with the device's date format.
                        findViewById<TextView>(R.id.price).text = purchase.expiresAt
                            ?.let { DateFormatHelper.parseDateString(it, null) }
                            ?.let { getString(R.string.purchase_expires, android.text.format.DateFormat.getDateFormat(context).format(it)) }
                    }
                }
            }, { findViewById<TextView>(R.id.empty).apply { setText(R.string.no_internet_connection); setVisible(true) } })
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }
}
