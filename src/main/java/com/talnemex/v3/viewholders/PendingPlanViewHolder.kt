/*
 * Binds a plan of any PaymentPlan subtype by showing only its name, and gives the base holder no
 * click callback.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.PaymentPlan

class PendingPlanViewHolder<T : PaymentPlan>(itemView: View) : TypedViewHolder<T>(itemView) {

    private val name = itemView.findViewById<TextView>(R.id.name)

    override fun bind(item: T) {
        name.text = item.name
    }
}
