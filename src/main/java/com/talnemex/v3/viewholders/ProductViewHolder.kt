/*
 * Binds a ProductItem into a product row showing its name, a price button labelled from the item's
 * plans, an optional payment error and a condition note. Taps on the row go to the base holder's
 * onItemClick, while the price button forwards the same item to onPayButtonClick. The pending and
 * payment-error flags decide whether the button or a progress indicator is shown.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setInvisible
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ProductItem
import com.talnemex.widgets.AppCompatProgressBar

class ProductViewHolder(
    itemView: View,
    onItemClick: (ProductItem) -> Unit,
    onPayButtonClick: (ProductItem) -> Unit
) : TypedViewHolder<ProductItem>(itemView, onItemClick) {
    private val nameView: TextView = itemView.findViewById(R.id.name)
    private val priceButton: Button = itemView.findViewById(R.id.priceButton)
    private val paymentError: TextView = itemView.findViewById(R.id.paymentError)
    private val progressIndicator: AppCompatProgressBar = itemView.findViewById(R.id.progressIndicator)
    private val freeNote: TextView = itemView.findViewById(R.id.freeNote)

    init {
        // The item is read when the click happens, so after a rebind the callback gets the newly
        // bound product; while item is null the tap does nothing.
        priceButton.setOnClickListener { item?.let(onPayButtonClick) }
    }

    override fun bind(item: ProductItem) {
        // price can be null; then the button text is cleared and the free note is hidden by
        // setTextOrHide.
        val price = item.productPlans.formatPrice(resources, withCondition = true)
        nameView.text = item.name
        priceButton.text = price?.primaryText
        // A payment error without a reason maps to null, so the error view is hidden even though
        // the button stays hidden below.
        paymentError.setTextOrHide(item.paymentError?.reason?.let { resources.getString(it.textRes) })
        freeNote.setTextOrHide(price?.condition)

        // pending=true with no error hides the button and shows the progress indicator; any
        // payment error hides both and leaves only the error text visible.
        priceButton.setInvisible(item.pending || item.paymentError != null)
        progressIndicator.setVisible(item.pending && item.paymentError == null)
    }
}
