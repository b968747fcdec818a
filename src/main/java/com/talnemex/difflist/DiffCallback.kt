/*
 * Tells DiffUtil how to match and compare entries of two item lists, treating null entries as
 * never matching anything.
 */
package com.talnemex.difflist

import androidx.recyclerview.widget.DiffUtil

class DiffCallback(val oldItems: List<Any?>, val newItems: List<Any?>) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldItems[oldItemPosition]
        val new = newItems[newItemPosition]
        // The items must share a runtime class. WithId items then match by id alone, so two items
        // with id 5 but different fields count as one changed item. Other items match only if they
        // are equal.
        return old != null && new != null && old.javaClass == new.javaClass && if (old is WithId && new is WithId) {
            old.id == new.id
        } else old == new
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldItems[oldItemPosition]
        val new = newItems[newItemPosition]
        return old != null && new != null && old == new
    }

    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size
}
