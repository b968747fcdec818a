package com.talnemex.kotlin.extensions.recyclerview.decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.kotlin.extensions.view.isRtl
import com.talnemex.kotlin.extensions.view.setSomePaddings
import kotlin.math.max
import kotlin.reflect.KClass

/**
 * Space after each item: below it in vertical lists, on the end side in horizontal ones. Holders
 * whose exact class is in noSpaceHolders get none.
 */
class LinearEndSpaceDecoration private constructor(
    private val spaceSize: Int,
    private val noSpaceHolders: Set<KClass<out RecyclerView.ViewHolder>>
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = if (parent.getChildViewHolder(view)::class in noSpaceHolders) 0 else spaceSize
        val vertical = (parent.layoutManager as? LinearLayoutManager)?.orientation != LinearLayoutManager.HORIZONTAL
        val end = if (vertical) 0 else space
        if (parent.isRtl) outRect.set(end, 0, 0, if (vertical) space else 0)
        else outRect.set(0, 0, end, if (vertical) space else 0)
    }

    companion object {
        /**
         * Unless keepOriginalEndPadding, a horizontal list's end padding is cut by the space the last
         * item already carries (clamped at 0).
         */
        fun setTo(
            recyclerView: RecyclerView,
            spaceSize: Int,
            noSpaceHolders: Set<KClass<out RecyclerView.ViewHolder>>,
            keepOriginalEndPadding: Boolean
        ) {
            recyclerView.addItemDecoration(LinearEndSpaceDecoration(spaceSize, noSpaceHolders))
            val horizontal = (recyclerView.layoutManager as? LinearLayoutManager)?.orientation == LinearLayoutManager.HORIZONTAL
            if (!keepOriginalEndPadding && horizontal) {
                recyclerView.setSomePaddings(end = max(recyclerView.paddingEnd - spaceSize, 0))
            }
        }
    }
}
