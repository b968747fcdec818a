/*
 * A RecyclerView holder that keeps the item last bound through castAndBind and, when given a
 * listener, forwards clicks on its view with that item and a list of transition views.
 */
package com.talnemex.difflist

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class TypedViewHolder<T>(
    itemView: View,
    private val transitedItemClickListener: TransitedItemClickListener<in T>? = null
) : RecyclerView.ViewHolder(itemView) {

    /**
     * A click handler is installed only when a listener exists. Without one, the item view keeps
     * whatever click behaviour it already had.
     */
    init {
        if (transitedItemClickListener != null) {
            itemView.setOnClickListener {
                onClick()
            }
        }
    }

    protected val resources: Resources
        get() = itemView.resources

    protected val context: Context get() = itemView.context

    protected abstract fun bind(item: T)

    private var internalItem: T? = null

    val item: T? get() = internalItem

    open fun onClick() {
        val item = internalItem
        if (item != null) {
            transitedItemClickListener?.onClick(item, getTransitedViewList())
        }
    }

    open fun getTransitedViewList(): List<View> = emptyList()

    @Suppress("UNCHECKED_CAST")
    fun castAndBind(item: Any) {
        internalItem = item as T
        bind(item)
    }

    open fun unbind() {
    }

    /**
     * Wraps a plain callback in a listener that ignores the transition views.
     */
    constructor(itemView: View, itemClick: ((T) -> Unit)? = null) : this(
        itemView,
        itemClick?.let { click ->
            object : TransitedItemClickListener<T> {
                override fun onClick(item: T, transitedViews: List<View>) {
                    click.invoke(item)
                }
            }
        })

    /**
     * The explicit cast makes null select the primary constructor rather than the lambda overload.
     */
    constructor(itemView: View) : this(itemView, null as TransitedItemClickListener<T>?)
}
