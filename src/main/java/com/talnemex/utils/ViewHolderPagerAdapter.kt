/*
 * Adapts a list to a ViewPager, with one inflated page and holder per position. instantiateItem
 * creates and binds a holder, adds its view and keeps it as the page key; destroyItem undoes all
 * three. updateItems swaps the list, lets the pager check each page through getItemPosition, then
 * rebinds the holders that remain to the new data.
 */
package com.talnemex.utils

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.viewpager.widget.PagerAdapter
import com.talnemex.kotlin.extensions.view.inflate

class ViewHolderPagerAdapter<T>(
    @LayoutRes private val pageLayoutRes: Int,
    private val getTitle: (T) -> CharSequence = { it.toString() },
    private val createViewHolder: (view: View, position: Int) -> ViewHolder<T>
) : PagerAdapter() {
    private var items: List<T> = emptyList()
    // Holders whose views are currently in the container, so updateItems can rebind them in place.
    private val boundHolders = ArrayList<ViewHolder<T>>()

    fun updateItems(items: List<T>) {
        this.items = items
        LogTv.d(this, "updateItems", items.size)
        notifyDataSetChanged()
        // Rebinding comes after notifyDataSetChanged. Holders past the new end find no item and
        // are left for the pager to destroy.
        boundHolders.forEach { holder -> items.getOrNull(holder.position)?.let { holder.bind(it) } }
    }

    override fun getCount() = items.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        LogTv.d(this, "instantiateItem", position)
        val holder = onCreateViewHolder(container, position).apply {
            onBindViewHolder(this, position)
        }
        container.addView(holder.itemView)
        boundHolders.add(holder)
        // The holder, not its view, is the object the pager passes back to isViewFromObject,
        // getItemPosition and destroyItem.
        return holder
    }

    override fun destroyItem(container: ViewGroup, position: Int, viewHolder: Any) {
        LogTv.d(this, "destroyItem", position)
        (viewHolder as? ViewHolder<*>)?.let {
            container.removeView(it.itemView)
            boundHolders.remove(it)
        }
    }

    override fun isViewFromObject(view: View, viewHolder: Any): Boolean =
            (viewHolder as? ViewHolder<*>)?.itemView == view

    override fun getItemPosition(viewHolder: Any): Int = (viewHolder as? ViewHolder<*>)?.let {
        // A holder keeps its fixed position while that is below the new count, otherwise it gets
        // POSITION_NONE. If the list shrinks from 5 to 3, the holder at 4 is removed and the one
        // at 1 stays.
        it.position.takeIf { position -> position < count }
    } ?: PagerAdapter.POSITION_NONE

    private fun onCreateViewHolder(container: ViewGroup, position: Int) =
            createViewHolder(container.inflate(pageLayoutRes), position)

    private fun onBindViewHolder(viewHolder: ViewHolder<T>?, position: Int) {
        items.getOrNull(position)?.let { viewHolder?.bind(it) }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return items.getOrNull(position)?.let { getTitle(it) }
    }

    // The position is fixed when the holder is created and is never updated after that.
    abstract class ViewHolder<in T>(val itemView: View, internal val position: Int) {
        abstract fun bind(item: T)
    }
}
