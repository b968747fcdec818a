/*
 * Shows a page header by delegating binding, unbinding and the transited view list to a nested
 * holder of the header's item type. Its own only job is the bottom margin: it is negative while
 * the header must shrink for a segment title, and zero otherwise.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.view.ViewGroup
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R

class PageHeaderViewHolder<T>(itemView: View, private val nestedHolder: TypedViewHolder<T>) :
    TypedViewHolder<PageHeader<T>>(itemView) {

    /**
     * The negative title height, so a 40px dimension gives -40 and the following item is laid out
     * 40px up over the header's bottom.
     */
    private val shrunkMarginBottom = -resources.getDimensionPixelOffset(R.dimen.segment_title_height)

    override fun bind(item: PageHeader<T>) {
        updateBottomMargin(item.needShrinkForSegmentHeader)
        // The header item is widened to Any for the nested holder's untyped castAndBind.
        nestedHolder.castAndBind(item.headerItem as Any)
    }

    override fun unbind() {
        super.unbind()
        nestedHolder.unbind()
    }

    override fun getTransitedViewList() = nestedHolder.getTransitedViewList()

    private fun updateBottomMargin(needShrink: Boolean) {
        (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            bottomMargin = if (needShrink) {
                shrunkMarginBottom
            } else {
                0
            }
            // The params are reassigned and a layout is requested so that the new margin takes
            // effect.
            itemView.layoutParams = this
            itemView.requestLayout()
        }
    }

    init {
        // The holder starts shrunk until the first bind sets the real value.
        updateBottomMargin(true)
    }
}
