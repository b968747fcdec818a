/*
 * Shows a saved payment card's masked number and brand, and sends the card to the supplied delete
 * callback when its delete button is pressed.
 */
package com.talnemex.v3.adapters

import android.widget.Button
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.CardItem
import android.view.View

class CardViewHolder(itemView: View, delete: (CardItem) -> Unit) : TypedViewHolder<CardItem>(itemView) {
    init {
        itemView.findViewById<Button>(R.id.delete).setOnClickListener {
            // item is nullable here, so a tap while it is null is ignored; otherwise the card held
            // at click time, not at construction, is passed to delete.
            item?.let(delete)
        }
    }

    override fun bind(item: CardItem) {
        // The name line is a string resource formatted with last4, so only the digits come from
        // the card.
        itemView.findViewById<TextView>(R.id.name).text = resources.getString(R.string.payment_existing_card, item.last4)
        itemView.findViewById<TextView>(R.id.brand).text = item.brand
    }
}
