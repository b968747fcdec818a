/*
 * Renders a collection row that pairs a banner with a horizontally snapping list of the
 * collection's items. The banner has an image, a title, a source and date line, and a catchup
 * marker. The list setup, the click listeners and the adapter are created once at construction,
 * and bind only fills views and pushes items into the adapter. The listeners read the currently
 * bound item when tapped, so they follow rebinding. A banner tap opens a highlight or a match
 * depending on the banner item's variant, and "more" passes the collection to onMoreClick.
 */
package com.talnemex.v3.viewholders

import android.text.format.DateFormat
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.talnemex.app.TvApplication
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.items.CollectionBanner
import com.talnemex.v3.items.CollectionWithItemsAndBanner
import com.talnemex.v3.items.ShortCollectionItem
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.BaseImageView

class SegmentWithBannerViewHolder(
    itemView: View,
    router: Router,
    onMoreClick: (ShortCollectionItem) -> Unit = {}
) : TypedViewHolder<CollectionWithItemsAndBanner>(itemView) {
    // Nested scrolling is turned off so this inner horizontal list stays out of the parent's
    // nested scrolling. The snap helper aligns an item to the start edge after each fling.
    private val list = itemView.findViewById<RecyclerView>(R.id.list).apply {
        disableDefaultChangeAnimation()
        isNestedScrollingEnabled = false
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        GravitySnapHelper(Gravity.START).attachToRecyclerView(this)
    }
    private val title = itemView.findViewById<TextView>(R.id.title)

    private val more = itemView.findViewById<Button>(R.id.more).apply {
        setOnClickListener { item?.collection?.let(onMoreClick) }
    }

    private val bannerImage = itemView.findViewById<BaseImageView>(R.id.bannerImage)
    private val bannerShadow = itemView.findViewById<View>(R.id.bannerShadow).apply {
        // A tap does nothing when no item is bound or the banner has no item. Otherwise the when
        // statement covers the Highlight and Match variants.
        setOnClickListener {
            item?.banner?.item?.let {
                when (it) {
                    is CollectionBanner.Item.Highlight -> router.showHighlight(it.item)
                    is CollectionBanner.Item.Match -> router.showMatch(it.item.id)
                }
            }
        }
    }
    private val bannerTitle = itemView.findViewById<TextView>(R.id.bannerTitle)
    private val bannerSubtitle = itemView.findViewById<TextView>(R.id.bannerSubtitle)
    private val catchupIcon = itemView.findViewById<ImageView>(R.id.catchup)

    private val adapter = DiffAdapterUtils.createHorizontalAdapter(router)

    override fun bind(item: CollectionWithItemsAndBanner) {
        title.text = item.name
        // Same rule as plain segments: more than 10 items, or the hasMoreItems flag, shows the
        // button.
        more.setVisible(item.hasMoreItems || item.items.size > itemsCountThresholdToShowMore)

        bannerImage.setImageEntity(item.banner.image)
        bannerTitle.text = item.banner.title
        catchupIcon.setVisible(item.banner.hasCatchup)

        // With no source the subtitle is null. A source without a date gives just the source, and
        // a source with a date gives "source, day-of-month time".
        val bannerSmallText = item.banner.source?.let { source ->
            item.banner.date?.let { date ->
                "$source, ${UiDateHelper.getDayOfMonth(date)} ${dateFormat.format(date)}"
            } ?: source
        }
        bannerSubtitle.setTextOrHide(bannerSmallText)

        adapter.showItems(item.items)
        // Assigning an adapter to a RecyclerView throws away its current item views, so the
        // adapter is attached only on the first bind. Later binds only push new items into it.
        if (list.adapter != adapter)
            list.adapter = adapter
    }

    companion object {
        private const val itemsCountThresholdToShowMore = 10

        /**
         * The time format is created once from the application context when the companion is first
         * used, following the device's 12- or 24-hour setting at that moment.
         */
        private val dateFormat = DateFormat.getTimeFormat(TvApplication.instance)
    }
}
