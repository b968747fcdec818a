/*
 * Builds a PurchaseOptionsHolder on an inflated purchase-options layout, with click callbacks that
 * record their names in a list. It feeds the holder a purchase-required state with two prices,
 * 3.00 EUR and 9.00 EUR, and one rent plan. Without a list the holder shows a button for each
 * priced kind. Given a RecyclerView it lists the rent plans as rows, and only the seasons button
 * stays. A null state hides the whole view.
 */
package com.talnemex.v3.holders

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.view.getVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.dto.subscriptions.MoneyDto
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.PeriodItem
import com.talnemex.v3.items.PeriodUnit
import com.talnemex.v3.items.Price
import com.talnemex.v3.items.PurchaseOptions
import com.talnemex.v3.items.SimplePrice
import com.talnemex.v3.items.WatchAvailabilityState.WithPurchases.PurchaseRequired
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** One button per kind of option that has a price; in a details panel the rent plans are listed one by one instead. */
@RunWith(RobolectricTestRunner::class)
class PurchaseOptionsHolderTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Records, in call order, the name of each callback invoked, or the id of a clicked rent plan.
     */
    private val opened = mutableListOf<String>()
    private val rentPlan = PaymentPlan.RentPlan("r1", "Rent 48h", PaymentPlan.RentPlan.Type.TVOD,
        Price.Subscription(Price.Prices(MoneyDto(300, "3.00 EUR", "EUR")), null, PeriodItem(2, PeriodUnit.DAYS)), "c1")
    private val state = PurchaseRequired(PurchaseOptions(null, SimplePrice("c1", 300, "3.00 EUR", "EUR"), null,
        SimplePrice("c1", 900, "9.00 EUR", "EUR"), listOf(rentPlan), emptyList(), emptyList()))
    private val view = LayoutInflater.from(activity).inflate(R.layout.item_content_purchase_options, null)

    /**
     * Each holder wraps the same inflated view. A null list gives the dialog form, and a
     * RecyclerView gives the details-panel form.
     */
    private fun holder(list: RecyclerView?) = PurchaseOptionsHolder(view, { opened += "products" }, { opened += "rents" },
        { opened += "purchases" }, { opened += "seasons" }, list, onRentClick = { opened += it.id })

    /**
     * Visibility of the four option buttons, in the fixed order subscription, rent, purchase,
     * seasons.
     */
    private fun shown() = listOf(R.id.subscriptionOption, R.id.rentOption, R.id.purchaseOption, R.id.seasonsOption)
        .map { view.findViewById<View>(it).getVisible() }

    @Test
    fun dialog_offersEachPricedKind_andHidesWithoutPurchases() {
        val holder = holder(null)
        holder.update(state)
        assertEquals(listOf(false, true, false, true), shown())
        // The rent button's text carries the rent price, here 3.00 EUR.
        assertEquals("Rent from 3.00 EUR", view.findViewById<Button>(R.id.rentOption).text.toString())
        view.findViewById<View>(R.id.rentOption).performClick()
        // The rent button calls the rents callback, not a single plan's callback.
        assertEquals(listOf("rents"), opened)
        holder.update(null)
        assertFalse(view.getVisible())
    }

    @Test
    fun detailsPanel_listsRentPlans_andKeepsSeasonsButton() {
        val list = RecyclerView(activity)
        holder(list).update(state)
        // With a list, the rent button hides as well, because rents appear as rows instead.
        assertEquals(listOf(false, false, false, true), shown())
        val adapter = list.adapter as DiffAdapter
        assertEquals(1, adapter.itemCount)
        // Row 0 is created and bound by hand because the list is never laid out, so it holds no
        // rows of its own.
        val row = adapter.onCreateViewHolder(list, adapter.getItemViewType(0)).also { adapter.onBindViewHolder(it, 0) }
        assertEquals("Rent 48h", row.itemView.findViewById<TextView>(R.id.name).text.toString())
        // The row's price button passes its plan to onRentClick, which records the plan id.
        row.itemView.findViewById<View>(R.id.priceButton).performClick()
        assertEquals(listOf("r1"), opened)
    }
}
