/*
 * Adds space on the end side of and below every grid item, leaving out the bottom space for
 * holders whose class is excluded. setTo installs the decoration and shrinks the list's end
 * padding by the same amount, never below zero, so the end column's trailing space takes the place
 * of that padding.
 */
package com.talnemex.androidtv.list

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.talnemex.kotlin.extensions.view.isRtl
import com.talnemex.kotlin.extensions.view.setSomePaddings
import kotlin.math.max
import kotlin.reflect.KClass

class GridSpaceDecoration private constructor(
    private val verticalSpaceSize: Int,
    private val horizontalSpaceSize: Int,
    private val noVerticalSpaceHolders: Set<KClass<out RecyclerView.ViewHolder>>
) : RecyclerView.ItemDecoration() {
    constructor(spaceSize: Int, noVerticalSpaceHolders: Set<KClass<out RecyclerView.ViewHolder>>) : this(
        spaceSize,
        spaceSize,
        noVerticalSpaceHolders
    )

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The check uses the holder's exact runtime class, so a subclass of an excluded holder
        // class still gets the bottom space.
        val verticalSpace = if (parent.getChildViewHolder(view)::class !in noVerticalSpaceHolders) {
            verticalSpaceSize
        } else 0
        // In right-to-left layouts the end side is the left edge, so the horizontal space goes
        // into outRect.left.
        if (parent.isRtl) {
            outRect.set(horizontalSpaceSize, 0, 0, verticalSpace)
        } else {
            outRect.set(0, 0, horizontalSpaceSize, verticalSpace)
        }
    }

    companion object {
        fun setTo(
            recyclerView: RecyclerView,
            spaceSize: Int,
            noVerticalSpaceHolders: Set<KClass<out RecyclerView.ViewHolder>>
        ) {
            recyclerView.apply {
                addItemDecoration(
                    GridSpaceDecoration(
                        spaceSize,
                        noVerticalSpaceHolders
                    )
                )
                // Example: paddingEnd 40 with spaceSize 16 gives 24, while paddingEnd 10 gives 0
                // instead of a negative padding.
                setSomePaddings(end = max(paddingEnd - spaceSize, 0))
            }
        }
    }
}
