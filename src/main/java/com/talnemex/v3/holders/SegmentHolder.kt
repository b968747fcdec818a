/*
 * Binds a titled, horizontally scrolling row. The list's layout manager and the caller's adapter
 * are set once, in the constructor. After that, update replaces the title and the items in that
 * adapter.
 */
package com.talnemex.v3.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.smartphone.R

/**
 * A titled horizontal row: [adapter] shows the row's items in the view's list.
 */
class SegmentHolder(view: View, private val adapter: DiffAdapter) {
    private val title: TextView = view.findViewById(R.id.title)

    init {
        // The list must be in the view under R.id.list; its layout runs left to right, not
        // reversed.
        view.findViewById<RecyclerView>(R.id.list).also {
            it.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = adapter
        }
    }

    /**
     * A null name clears the title; the items go to the adapter unchanged.
     */
    fun update(name: String?, items: List<Any?>) {
        title.text = name
        adapter.showItems(items)
    }
}
