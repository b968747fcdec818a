/*
 * Drives the channel details panel of the player. The header, footer and purchase options are
 * delegated to their own holders, while the programme guide is a pager with one page per day,
 * linked to a tab strip. renderContent is the single entry point: it pushes the channel item to
 * the sub-holders and remembers the last shown channel id and day list. The pager is refilled only
 * when the day list changes, and it jumps to today only when a different channel appears. Each
 * page wraps a diffing list of that day's events.
 */
package com.talnemex.v3.holders

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.utils.ViewHolderPagerAdapter
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.EventsByDay
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.viewholders.ChannelDetailsEventItemViewHolder
import com.talnemex.widgets.DailyEventsOnTabSelectedListener
import com.talnemex.widgets.ViewPagerTv6

class PlayerChannelDetailsHolder(
    rootView: View,
    addToFavorites: () -> Unit,
    removeFromFavorites: () -> Unit,
    goToProducts: () -> Unit,
    goToRents: () -> Unit,
    goToPurchases: () -> Unit,
    goToSeasonsPurchaseOptions: () -> Unit,
    onEventClick: (ProgramEventItem) -> Unit,
    onProductClick: (product: ProductItem) -> Unit,
    onProductPriceClick: (product: ProductItem) -> Unit,
    onRentClick: (plan: PaymentPlan.RentPlan) -> Unit
) {

    private val epgTabsView: TabLayout
    private val epgPagerView: ViewPagerTv6
    private val pagerContainerView: LinearLayout

    private val header: ChannelDetailsHeaderHolder
    private val footer: ChannelDetailsFooterHolder
    private val purchases: PurchaseOptionsHolder

    private val pagerAdapter: ViewHolderPagerAdapter<EventsByDay>

    /**
     * These fields cache what the pager last showed, and both are cleared when content becomes
     * null so the next channel is treated as new.
     */
    private var lastShownChannelId: String? = null
    private var lastShownEventsByDay: List<EventsByDay>? = null

    init {
        epgTabsView = rootView.findViewById(R.id.tabs)
        epgPagerView = rootView.findViewById(R.id.pager)
        pagerContainerView = rootView.findViewById(R.id.pagerContainer)

        header = ChannelDetailsHeaderHolder(
            rootView.findViewById(R.id.header),
            addToFavorites,
            removeFromFavorites
        )
        footer = ChannelDetailsFooterHolder(
            rootView.findViewById(R.id.footer)
        )
        purchases = PurchaseOptionsHolder(
            rootView.findViewById(R.id.purchase),
            goToProducts,
            goToRents,
            goToPurchases,
            goToSeasonsPurchaseOptions,
            rootView.findViewById(R.id.productList),
            onProductClick,
            onProductPriceClick,
            onRentClick
        )

        // Page titles come from getDayTitle, and each page is built as an EventsViewHolder that
        // forwards event clicks to onEventClick.
        pagerAdapter = ViewHolderPagerAdapter(
            R.layout.item_channel_details_events_day,
            { getDayTitle(it.day) },
            { view, position -> EventsViewHolder(view, position, onEventClick) }
        )
        epgPagerView.adapter = pagerAdapter
        epgTabsView.setupWithViewPager(epgPagerView)
        epgTabsView.addOnTabSelectedListener(DailyEventsOnTabSelectedListener())
    }

    /**
     * Today's page gets the localized today string, and other days are formatted from the day's
     * midpoint by UiDateHelper.
     */
    private fun getDayTitle(day: Day): String {
        return if (day.today)
            epgPagerView.resources.getString(R.string.today)
        else
            UiDateHelper.getDayOfWeekAndDayOfMonth(day.middleOfTheDay)
    }

    fun renderContent(
        content: PlayerScreen.Content.Channel?,
        watchAvailabilityState: WatchAvailabilityState
    ) {
        // With no content, only the pager and the caches are reset, and the header, footer and
        // purchase views keep their previous state.
        if (content == null) {
            pagerAdapter.updateItems(emptyList())
            lastShownChannelId = null
            lastShownEventsByDay = null
        } else {
            header.update(content.item.info, content.item.favorite)
            footer.update(content.item.info)
            // Any availability state other than WithPurchases is passed on as null.
            purchases.update(watchAvailabilityState as? WatchAvailabilityState.WithPurchases)
            // The lists are compared by equality, so an equal day list arriving again does not
            // refill the pager.
            if (lastShownEventsByDay != content.item.eventsByDay) {
                lastShownEventsByDay = content.item.eventsByDay
                pagerAdapter.updateItems(content.item.eventsByDay)
                // The jump to today happens only for a channel id not yet recorded. The id is
                // stored only when days exist, so a channel first shown with no days still jumps
                // once its days arrive.
                if (lastShownChannelId != content.item.id && content.item.eventsByDay.isNotEmpty()) {
                    // For days [yesterday, today, tomorrow] this gives 1, and with no day flagged
                    // as today it falls back to the first page.
                    val todayIndex = content.item.eventsByDay.withIndex().firstOrNull {
                        it.value.day.today
                    }?.index ?: 0
                    epgPagerView.adapter = pagerAdapter
                    epgTabsView.setupWithViewPager(epgPagerView)
                    epgPagerView.setCurrentItem(todayIndex, false)
                    lastShownChannelId = content.item.id
                }
            }
        }
        // The pager area is shown only when there is content with at least one day.
        pagerContainerView.setVisible(
            content?.item?.eventsByDay != null && content.item.eventsByDay.isNotEmpty()
        )
    }

    private class EventsViewHolder(
        itemView: View,
        position: Int,
        onEventClick: (ProgramEventItem) -> Unit
    ) : ViewHolderPagerAdapter.ViewHolder<EventsByDay>(itemView, position) {

        private val list: RecyclerView = itemView.findViewById(R.id.list)
        private val adapter: DiffAdapter = DiffAdapter.create {
            register<ProgramEventItem>(R.layout.item_channel_details_event) { view ->
                ChannelDetailsEventItemViewHolder(view, onEventClick)
            }
        }
        private val layoutManager = LinearLayoutManager(itemView.context)
        /**
         * This is the distance kept from the top when today's list is scrolled to the current
         * event.
         */
        private val initialScrollOffset =
            itemView.resources.getDimensionPixelOffset(R.dimen.default_item_padding_3x)

        init {
            list.layoutManager = layoutManager
            list.adapter = adapter
            list.isNestedScrollingEnabled = true
            list.disableDefaultChangeAnimation()
        }

        override fun bind(item: EventsByDay) {
            adapter.showItems(item.events)
            if (item.day.today) {
                // Scroll to the last event that has already started
                val currentEventPosition =
                    item.events.withIndex()
                        .lastOrNull { !it.value.isFuture }
                        ?.index
                // For events [ended, started, future] the last non-future index is 1, so that row
                // is scrolled into view with the offset. If every event is in the future, nothing
                // scrolls.
                currentEventPosition?.let {
                    layoutManager.scrollToPositionWithOffset(it, initialScrollOffset)
                }
            }
        }
    }
}
