/*
 * Drives a vertical filter list in a RecyclerView: a title header, an optional clear-all row, then
 * one checkbox row per option. Selection lives in selectedIds, and every click on an option or on
 * the clear row changes that set and then rebuilds the whole list through updateItems, so each
 * checkbox's checked state always comes from the set. The scroll-to-top tracking is set up in
 * init, only after the first updateItems call.
 */
package com.talnemex.androidtv.holders

import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.talnemex.androidtv.card.TouchWheelScrollHelper
import com.talnemex.androidtv.items.SelectableItem
import com.talnemex.androidtv.mainscreen.helpers.RecyclerViewScrolledToTopHandler
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import com.talnemex.v3.items.FilterOptionItem
import com.talnemex.v3.items.HeaderItem

@Suppress("RedundantVisibilityModifier")
class FiltersListHolder(
        private val recyclerView: RecyclerView,
        private val title: String,
        private val items: List<FilterOptionItem>,
        initSelectedIds: Set<String>,
        private val onScrolledToTopChanged: () -> Unit
) {

    /**
     * Marker item for the clear-all row; as a singleton it is the same instance in every rebuilt
     * list.
     */
    object CleanSelected

    /**
     * A copy of initSelectedIds, so toggling here leaves the caller's set untouched.
     */
    public val selectedIds = HashSet<String>(initSelectedIds)
    /**
     * Starts true; only the scroll handler in init changes it, and only a real change fires
     * onScrolledToTopChanged.
     */
    public var scrolledToTop = true
        private set
    private val header = HeaderItem(title)

    private val adapter = DiffAdapter.create {
        register(SelectableItem::class.java, R.layout.item_filter, defaultMaxRecycledViewCount, false, { view ->
            FilterViewHolder(view) {
                // Clicking an option toggles its selection
                if (selectedIds.contains(it.id)) selectedIds.remove(it.id)
                else selectedIds.add(it.id)
                // The rebuild creates each SelectableItem again with its new selected flag, which
                // is what flips the checkbox, and adds or drops the clear row.
                updateItems()
            }
        }, null)

        register(HeaderItem::class.java, R.layout.item_filters_header, defaultMaxRecycledViewCount, false, { view ->
            HeaderViewHolder(view)
        }, null)
        register(CleanSelected::class.java, R.layout.item_filters_clean, defaultMaxRecycledViewCount, false, { view ->
            StubViewHolder<CleanSelected>(view) {
                // Emptying the set makes the next rebuild drop this clear row itself and uncheck
                // every option.
                selectedIds.clear()
                updateItems()
            }
        }, null)
    }

    init {
        with(recyclerView) {
            layoutManager = LinearLayoutManagerAndroidTv.verticalFocusCenter(context, true)
            adapter = this@FiltersListHolder.adapter
            disableDefaultChangeAnimation()
            updateItems()
            // updateItems has just set visible from items.isNotEmpty(), so with no options no
            // scroll handler is attached.
            if (visible) {
                val spacing = resources.getDimensionPixelOffset(R.dimen.grid_items_divider_size)
                RecyclerViewScrolledToTopHandler(this, spacing) {
                    if (scrolledToTop != it) {
                        scrolledToTop = it
                        onScrolledToTopChanged()
                    }
                }
            }
        }
    }

    private fun updateItems() {
        recyclerView.visible = items.isNotEmpty()
        val selectableItems = items.map { SelectableItem(it, selectedIds.contains(it.id)) }
        val cleanItem = if (selectedIds.isEmpty()) null else CleanSelected
        // Order is header, clear row, options; two options with one selected gives header,
        // CleanSelected, option one checked, option two unchecked.
        adapter.showItems(listOfNotNull(header, cleanItem) + selectableItems)
    }

    private class FilterViewHolder(
            itemView: View,
            onItemClick: (SelectableItem<FilterOptionItem>) -> Unit
    ) : TypedViewHolder<SelectableItem<FilterOptionItem>>(itemView, onItemClick) {

        private val checkbox = itemView.findViewById<CheckBox>(R.id.checkbox)

        init {
            TouchWheelScrollHelper(itemView)
        }

        override fun bind(item: SelectableItem<FilterOptionItem>) {
            checkbox.text = item.item.name
            checkbox.isChecked = item.selected
        }
    }

    private class HeaderViewHolder(itemView: View) : TypedViewHolder<HeaderItem>(itemView) {

        private val textView = itemView as TextView

        override fun bind(item: HeaderItem) {
            textView.text = item.text
        }
    }
}
