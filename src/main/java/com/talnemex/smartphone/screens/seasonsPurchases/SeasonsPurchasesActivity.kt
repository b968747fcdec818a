/*
 * Lists the seasons of a series passed in the intent, one tappable row each, then fills in each
 * row's lowest price once it arrives. Rows are created first and their price views are kept in the
 * same order as the seasons, so the async result is matched by index. Errors are ignored, leaving
 * the prices blank.
 */
package com.talnemex.smartphone.screens.seasonsPurchases

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.features.purchases.GetMinPricesInteractor
import com.talnemex.kotlin.extensions.view.inflateAndAttach
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.navigation.ListWrapper
import com.talnemex.v3.navigation.RouterImpl
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/** SEASONS_PURCHASES: the seasons of a series ("item") on sale ("seasons"), each from its lowest price. */
class SeasonsPurchasesActivity : BaseToolbarActivity() {
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchases)
        title = (intent.getSerializableExtra("item") as ContentToPurchase).name
        @Suppress("UNCHECKED_CAST")
        val seasons = (intent.getSerializableExtra("seasons") as ListWrapper<ContentToPurchase.Season>).list
        val list = findViewById<LinearLayout>(R.id.list)
        val router = RouterImpl(this)
        // prices[i] is the price view of seasons[i]; the later price update relies on this order.
        val prices = seasons.map { season ->
            list.inflateAndAttach(R.layout.item_plan).apply {
                findViewById<TextView>(R.id.name).text = getString(R.string.season_number, season.number)
                // Opens the rents for that season with the EST plan type.
                setOnClickListener { router.showRentsByContent(season, PaymentPlan.RentPlan.Type.EST) }
            }.findViewById<TextView>(R.id.price)
        }
        // A season with no entry in the result gets null text, so its price stays blank.
        subscription = GetMinPricesInteractor.interactRx(seasons)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ min -> seasons.forEachIndexed { i, season -> prices[i].text = min[season.id]?.formatted } }, {})
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }
}
