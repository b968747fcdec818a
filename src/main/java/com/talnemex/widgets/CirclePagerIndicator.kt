/*
 * Draws one dot per page in a horizontal row and marks the selected page with a different
 * drawable. update rebuilds the dots first when the count changes, which resets the selection to
 * 0, and then moves the mark. Each dot is an ImageView inside its own FrameLayout. mIndexImages
 * holds those ImageViews in the same order as the child views, so an index maps to a page.
 */
package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.LinearLayoutCompat

import com.talnemex.smartphone.R

/**
 * Indicator of pages which draw horizontal line of points to represent pages
 */
class CirclePagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    private val itemSize: Int
    private val delimiterSize: Int
    private val mIndexImages = ArrayList<ImageView>()

    private var pageCount: Int = 0
    private var selectedIndex: Int = 0

    init {
        orientation = HORIZONTAL
        itemSize = context.resources.getDimensionPixelSize(R.dimen.indicator_circle_size)
        delimiterSize = context.resources.getDimensionPixelSize(R.dimen.small_textview_padding)
    }

    fun update(count: Int, index: Int) {
        setPageCount(count)
        setSelectedIndex(index)
    }

    private fun setSelectedIndex(selectedIndex: Int) {
        // An index out of range, such as 3 with 3 pages or any index when the count is 0, is
        // ignored and the old mark stays.
        if (selectedIndex in 0..pageCount - 1) {
            // The previous mark is cleared first; right after a rebuild selectedIndex is 0, so dot
            // 0 is reset and then the new one is marked.
            mIndexImages[this@CirclePagerIndicator.selectedIndex].setImageResource(R.drawable.pager_indicator_dot)
            mIndexImages[selectedIndex].setImageResource(R.drawable.pager_indicator_dot_current)
            this@CirclePagerIndicator.selectedIndex = selectedIndex
        }
    }

    private fun setPageCount(pageCount: Int) {
        if (this@CirclePagerIndicator.pageCount != pageCount) {
            this.pageCount = pageCount
            // The selection is reset because the old index may be past the new count; an unchanged
            // count keeps both the dots and the selection.
            selectedIndex = 0

            removeAllViews()
            mIndexImages.clear()
            (0..pageCount - 1).forEach { i -> addView(createBoxedItem(i)) }
        }
    }

    private fun createBoxedItem(position: Int): FrameLayout {
        val contentView = FrameLayout(context)
        val imageView = createItem()

        contentView.addView(imageView)

        mIndexImages.add(imageView)

        val layoutParams = LayoutParams(itemSize, itemSize)
        // Half the padding on each side gives a full padding gap between neighbours, so 8px of
        // padding gives 4px margins and 8px between dots.
        layoutParams.setMargins(delimiterSize / 2, 0, delimiterSize / 2, 0)
        contentView.layoutParams = layoutParams

        return contentView
    }

    private fun createItem(): ImageView {
        val imageView = ImageView(context)

        val layoutParams = FrameLayout.LayoutParams(itemSize, itemSize)
        layoutParams.gravity = Gravity.CENTER
        imageView.layoutParams = layoutParams
        imageView.setImageResource(R.drawable.pager_indicator_dot)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER

        return imageView
    }
}
