/*
 * Adapts a list to a RecyclerView through two lambdas: view creates each row's view for the
 * parent, and binder fills that view from the item at its position. There is a single view type.
 */
package com.talnemex.utils

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class RecycleAdapterImpl<Item>(
    val items: List<Item>,
    val view: (ViewGroup) -> View,
    val binder: (View, Item) -> Unit
) : RecyclerView.Adapter<SimpleViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder =
        SimpleViewHolder(view(parent))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        binder(holder.viewItem, items[position])
    }
}
