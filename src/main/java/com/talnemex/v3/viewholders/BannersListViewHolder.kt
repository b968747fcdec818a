/*
 * Shows a looping horizontal banner pager with a page indicator and timed auto-scroll. The adapter
 * is attached only after the list has been laid out at a non-zero size with an item bound, and it
 * is padded so the centred banner is 16:9 at the list's height. bind pushes items into the adapter
 * and attaches it if that layout has happened. Auto-scroll uses one runnable, reposted every five
 * seconds while there is more than one item and rescheduled on each page change; unbind cancels
 * it. A scroll listener shrinks banners as they leave the centre.
 */
package com.talnemex.v3.viewholders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.children
import com.talnemex.smartphone.R
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.v3.items.BannersList
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.CirclePagerIndicator

class BannersListViewHolder(itemView: View, router: Router) : TypedViewHolder<BannersList>(itemView) {
    private val list = itemView.findViewById<LoopRecyclerViewPager>(R.id.list)
    private val indicator = itemView.findViewById<CirclePagerIndicator>(R.id.indicator)
    private val adapter = DiffAdapterUtils.createHorizontalAdapter(router)
    /**
     * Gates scrollToNext; reset on unbind so a runnable that still runs afterwards does nothing.
     */
    private var autoscrollInitialized = false
    /**
     * Set once by the layout listener and never cleared, so later binds attach the adapter
     * directly.
     */
    internal var readyToSetAdapter = false

    companion object {
        private const val autoScrollTimeoutMs = 5000L
        private const val bannerAspect = 16f / 9
    }

    init {
        list.disableDefaultChangeAnimation()
        list.isNestedScrollingEnabled = false
        list.setHasFixedSize(true)

        list.layoutManager = LinearLayoutManager(list.context, RecyclerView.HORIZONTAL, false)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Shrinks banners as they move away from the center slot.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Example: list width 1000 and child width 600 give radius 200. Left 200 gives
                // scale 1, left -400 or less gives 0.9, left 800 or more gives 0.9, and left 500
                // gives pos 0.5 and scale 0.95.
                list.children.forEach { view ->
                    val radius = (list.width - view.width) / 2
                    if (view.left <= radius) {
                        val pos = if (view.left >= radius - view.width) (radius - view.left) * 1f / view.width else 1f
                        view.scaleY = 1 - 0.1f * pos
                        view.scaleX = 1 - 0.1f * pos
                    } else {
                        val pos = if (view.left <= list.width - radius) (list.width - radius - view.left) * 1f / view.width else 0f
                        view.scaleY = 0.9f + pos * 0.1f
                        view.scaleX = 0.9f + pos * 0.1f
                    }
                }
            }
        })
        list.addOnPageChangedListener(object : RecyclerViewPager.OnPageChangedListener {
            override fun OnPageChanged(oldPosition: Int, newPosition: Int) {
                // The pager's raw position is passed through transformToActualPosition before the
                // indicator uses it.
                pageChange(list.transformToActualPosition(newPosition))
            }
        })

        list.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                val height = bottom - top
                val width = right - left
                if (height != 0 && width != 0) {
                    // Side padding so that a banner of the given aspect fits the list height.
                    val defWidth = (width - height * bannerAspect).toInt() / 2
                    list.setPadding(defWidth, 0, defWidth, 0)

                    // Posted so the adapter is attached after the current layout pass rather than
                    // inside it.
                    if(!readyToSetAdapter && item != null) {
                        readyToSetAdapter = true
                        list?.post { setAdapterIfNeeded() }
                    }
                }
            }
        })
    }

    override fun bind(item: BannersList) {
        // Items reach the adapter even before it is attached; setAdapterIfNeeded returns early
        // until the layout listener marks it ready.
        adapter.showItems(item.items)
        setAdapterIfNeeded()
    }

    private val scrollToNextRunnable = Runnable {
        scrollToNext()
    }

    override fun unbind() {
        // Cancels the pending auto-scroll so a recycled holder does not keep scrolling.
        list.removeCallbacks(scrollToNextRunnable)
        autoscrollInitialized = false
        super.unbind()
    }

    private fun pageChange(newPage: Int) {
        // The indicator count is 0 while no adapter is attached.
        indicator.update(list.adapter?.itemCount ?: 0, newPage)
        postAutoScrollIfNeeded()
    }

    private fun scrollToNext() {
        if (autoscrollInitialized) {
            // The page-change listener also reposts the timer; removeCallbacks in
            // postAutoScrollIfNeeded keeps at most one runnable pending.
            list.smoothScrollToPosition(list.actualCurrentPosition + 1)
            postAutoScrollIfNeeded()
        }
    }

    internal fun setAdapterIfNeeded() {
        if(!readyToSetAdapter) return

        if (list.adapter != adapter) {
            list.adapter = adapter
            // The indicator is refreshed here only on the first attach; later page updates come
            // from pageChange.
            indicator.update(adapter.itemCount, list.actualCurrentPosition)
        }

        if (!autoscrollInitialized) {
            autoscrollInitialized = true
            postAutoScrollIfNeeded()
        }
    }

    private fun postAutoScrollIfNeeded() {
        list.removeCallbacks(scrollToNextRunnable)
        // Lists with zero or one item never schedule a scroll.
        if ((item?.items?.size ?: 0) > 1) {
            list.postDelayed(scrollToNextRunnable, autoScrollTimeoutMs)
        }
    }
}
