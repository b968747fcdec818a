/*
 * Builds a DiffAdapter with two row types, registers an observer that records each range
 * notification as a string, and checks what showItems reports between successive lists. Item
 * carries an id through WithId, and Header does not. Each assertion compares the recorded
 * notifications with the change expected from the previous list to the next one.
 */
package com.talnemex.difflist

import android.app.Application
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Lists update by diff: an item keeps its row while its id stays, whatever else changes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiffAdapterTest {
    data class Item(override val id: String, val title: String) : WithId
    data class Header(val text: String)

    private val events = mutableListOf<String>()

    /**
     * 1 and 2 are the view types of the two rows; the assertion on getItemViewType shows a Header
     * and an Item get different types.
     */
    private val adapter = DiffAdapter.create {
        register<Item>(1) { view -> object : TypedViewHolder<Item>(view) { override fun bind(item: Item) {} } }
        register<Header>(2) { view -> object : TypedViewHolder<Header>(view) { override fun bind(item: Header) {} } }
    }.apply {
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Only the payload variant is overridden.
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) { events += "changed $positionStart+$itemCount" }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { events += "inserted $positionStart+$itemCount" }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { events += "removed $positionStart+$itemCount" }
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) { events += "moved $fromPosition>$toPosition" }
        })
    }

    @Test
    fun itemsAreMatchedById_andNullsLeftOut() {
        // Four entries with one null: three rows are inserted from position 0.
        adapter.showItems(listOf(Header("h"), Item("1", "one"), null, Item("2", "two")))
        assertEquals(listOf("inserted 0+3"), events)
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1))

        events.clear()
        // Item 1 keeps its id but changes its title, so its row at position 1 is reported changed
        // instead of removed and reinserted; the equal header and item 2 report nothing.
        adapter.showItems(listOf(Header("h"), Item("1", "one, edited"), Item("2", "two")))
        assertEquals(listOf("changed 1+1"), events)

        events.clear()
        adapter.showItems(listOf(Header("h"), Item("2", "two"), Item("3", "three")))
        // Item 1 leaves position 1 and item 3 is added after item 2. The insertion, at position 3
        // of the old list, is reported before the removal, and three rows remain.
        assertEquals(listOf("inserted 3+1", "removed 1+1"), events)
        assertEquals(3, adapter.itemCount)
    }
}
