package com.talnemex.difflist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Shows a list of items of mixed classes. Each item gets the first registered [HolderInfo] whose
 * class it is an instance of (and whose generic field matcher, if any, accepts it). New lists are
 * applied as a DiffUtil diff, so items matched by id are updated in place.
 */
class DiffAdapter(private val holders: List<HolderInfo<*>>) : RecyclerView.Adapter<TypedViewHolder<*>>() {

    companion object {
        fun create(withItemClasses: DiffAdapterFactory.Builder<Unit>.() -> Unit): DiffAdapter =
            DiffAdapterFactory(build = withItemClasses).createAdapter(Unit)
    }

    class HolderInfo<T : Any>(
        val create: (View) -> TypedViewHolder<*>,
        val layoutRes: Int,
        val viewType: Int,
        val fullWidth: Boolean,
        val itemClass: Class<T>,
        val genericFieldMatcher: ((T) -> Boolean)?
    ) {
        @Suppress("UNCHECKED_CAST")
        fun matches(item: Any) = itemClass.isInstance(item) && genericFieldMatcher?.invoke(item as T) != false
    }

    private var items: List<Any> = emptyList()

    /**
     * Null entries are left out.
     */
    fun showItems(newItems: List<Any?>) {
        val old = items
        items = newItems.filterNotNull()
        DiffUtil.calculateDiff(DiffCallback(old, items)).dispatchUpdatesTo(this)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int = holderFor(items[position]).viewType

    private fun holderFor(item: Any) = holders.firstOrNull { it.matches(item) }
        ?: throw IllegalStateException("No holder registered for ${item.javaClass.name}")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypedViewHolder<*> {
        val info = holders.first { it.viewType == viewType }
        val view = LayoutInflater.from(parent.context).inflate(info.layoutRes, parent, false)
        if (info.fullWidth) (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
        return info.create(view)
    }

    override fun onBindViewHolder(holder: TypedViewHolder<*>, position: Int) = holder.castAndBind(items[position])

    override fun onViewRecycled(holder: TypedViewHolder<*>) = holder.unbind()

    /**
     * In a grid, full-width items take a whole row.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        val grid = recyclerView.layoutManager as? GridLayoutManager ?: return
        if (holders.none { it.fullWidth }) return
        grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) =
                if (position < items.size && holderFor(items[position]).fullWidth) grid.spanCount else 1
        }
    }
}
