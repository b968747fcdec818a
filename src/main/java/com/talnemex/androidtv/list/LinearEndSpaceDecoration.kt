/*
 * Adds space after each item along the list's axis: below items in vertical lists and on the end
 * side in horizontal ones, on the left for right-to-left layouts. Unless told to keep it, setTo
 * also shrinks a horizontal list's end padding by spaceSize, never below zero.
 */
package com.talnemex.androidtv.list

import android.graphics.Rect
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.talnemex.kotlin.extensions.view.isRtl
import com.talnemex.kotlin.extensions.view.setSomePaddings
import kotlin.math.max

class LinearEndSpaceDecoration private constructor(private val spaceSize: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // This requires a LinearLayoutManager or a subclass, because any other layout manager
        // makes the cast throw.
        val layoutManager = parent.layoutManager as LinearLayoutManager
        val bottom = if (layoutManager.orientation == LinearLayoutManager.VERTICAL) spaceSize else 0
        val end = if (layoutManager.orientation == LinearLayoutManager.HORIZONTAL) spaceSize else 0
        if (parent.isRtl) {
            outRect.set(end, 0, 0, bottom)
        } else {
            outRect.set(0, 0, end, bottom)
        }
    }

    companion object {
        fun setTo(recyclerView: RecyclerView, spaceSize: Int, keepOriginalEndPadding: Boolean = false) {
            recyclerView.addItemDecoration(
                LinearEndSpaceDecoration(spaceSize)
            )

            if (!keepOriginalEndPadding) {
                // The as? cast means a missing or non-linear layout manager skips the padding
                // change. Vertical lists keep their padding because they get bottom space, not end
                // space.
                val linearLayoutManager = recyclerView.layoutManager as? LinearLayoutManager
                if (linearLayoutManager?.orientation == LinearLayoutManager.HORIZONTAL) {
                    recyclerView.setSomePaddings(end = max(recyclerView.paddingEnd - spaceSize, 0))
                }
            }
        }
    }
}
