/*
 * Shows a BannersList as a looping horizontal pager of banner cards built by an inner DiffAdapter.
 * Clicking a card opens it through the router. The adapter is attached only once a layout pass has
 * set side paddings from the banner width. Both that layout callback and bind go through
 * setAdapterIfReady, and the adapter is set only when both an item and the paddings are present.
 * Items are pushed into the adapter on every bind, whether or not it is attached yet.
 */
package com.talnemex.androidtv.holders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import com.talnemex.androidtv.extensions.addEndSpaceDecoration
import com.talnemex.androidtv.widget.ExtendedLoopRecyclerViewPager
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.leanback.R
import com.talnemex.v3.items.BannersList
import com.talnemex.v3.items.ShortBannerItem
import com.talnemex.v3.navigation.Router

class BannersListViewHolder(itemView: View, private val router: Router) : TypedViewHolder<BannersList>(itemView) {
    private val list: ExtendedLoopRecyclerViewPager = itemView.findViewById(R.id.list)
    private val layoutManager = LinearLayoutManagerAndroidTv.horizontalBannersLoop(list.context)

    private val adapter = DiffAdapter.create {
        register(ShortBannerItem::class.java, R.layout.item_banner, defaultMaxRecycledViewCount, false, { view ->
            BannerViewHolder(view, router::openBanner)
        }, null)
    }

    /**
     * Pixel width of one banner, used to compute the side paddings.
     */
    private val bannerWidth = resources.getDimensionPixelSize(R.dimen.banner_width)

    /**
     * Set once the paddings are applied; it is never reset.
     */
    private var readyToSetAdapter = false

    init {
        list.disableDefaultChangeAnimation()
        list.isNestedScrollingEnabled = false
        list.layoutManager = layoutManager
        list.setHasFixedSize(true)
        val dividerSize = resources.getDimensionPixelSize(R.dimen.grid_items_divider_size)
        list.addEndSpaceDecoration(dividerSize, true)

        // The adapter is attached only after the paddings are set on layout
        list.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val horizontalPadding = (bannerWidth - dividerSize) / 2
            // For example, bannerWidth 600 and divider 20 give a left padding of 290 and a right
            // padding of 270. A banner narrower than the divider gives a negative value, so
            // nothing is applied.
            if (horizontalPadding >= 0) {
                list.setSomePaddings(left = horizontalPadding, right = horizontalPadding - dividerSize)
                readyToSetAdapter = true
                // Posted so that the adapter is attached outside the current layout pass.
                list.post { setAdapterIfReady() }
            }
        }
    }

    /**
     * Id of the last bound list, used to spot a different list being bound into this holder.
     */
    private var lastId: String? = null

    override fun bind(item: BannersList) {
        adapter.showItems(item.items)
        // A new id forces the adapter to be set again and focus to be reset. A rebind of the same
        // list attaches it only if it is not attached yet.
        setAdapterIfReady(lastId != item.id)
        lastId = item.id
    }

    private fun setAdapterIfReady(forceResetAdapter: Boolean = false) {
        val changed = list.adapter != adapter
        // item is the base holder's bound item; a layout before the first bind does nothing here.
        if (item != null && readyToSetAdapter && (changed || forceResetAdapter)) {
            list.adapter = adapter
            list.post {
                // Posted so the pager's currentPosition is read after the new adapter has been
                // applied.
                layoutManager.resetLastFocus(list.currentPosition)
            }
        }
    }
}
