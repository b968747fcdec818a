/*
 * Fills a player screen's event details panel: header times, purchase options, a short or full
 * description with detail fields, a screenshot strip and a pager of upcoming airings and catch-up
 * records. renderContent is the single entry point. It writes every view from the content, then
 * calls updateDescription last so that the expand/collapse decision sees the new text and field
 * visibility. The expanded flag is shared by the expand/collapse listeners and
 * updateDescriptionInternal, and renderContent never resets it. The events pager gets one page per
 * non-empty event list.
 */
package com.talnemex.v3.holders

import android.text.format.DateUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.google.android.material.tabs.TabLayout
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.core.toLinkifiedSpannableString
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.getVisible
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.utils.ContentDetailsUtils
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.utils.UiDateHelper
import com.talnemex.utils.ViewHolderPagerAdapter
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.items.Image
import com.talnemex.v3.viewholders.EventDetailsEventViewHolder
import com.talnemex.v3.viewholders.ScreenshotViewHolder
import com.talnemex.widgets.ViewPagerTv6

class PlayerEventDetailsHolder(
    private val rootView: View,
    onEventClick: (ProgramEventItem) -> Unit,
    onReminderClick: (ProgramEventInfoItem) -> Unit,
    goToProducts: () -> Unit,
    goToRents: () -> Unit,
    goToPurchases: () -> Unit,
    goToSeasonsPurchaseOptions: () -> Unit,
    onProductClick: (ProductItem) -> Unit,
    onProductPriceClick: (ProductItem) -> Unit,
    onRentClick: (PaymentPlan.RentPlan) -> Unit
) {
    private val tabs = rootView.findViewById<TabLayout>(R.id.tabs)
    private val title = rootView.findViewById<TextView>(R.id.pagerTitle)
    private val pager = rootView.findViewById<ViewPagerTv6>(R.id.pager)
    private val pagerContainer = rootView.findViewById<LinearLayout>(R.id.pagerContainer)
    /**
     * The purchase holder takes its product list from rootView rather than from the purchases
     * view, so the list may sit outside that view in the layout.
     */
    private val purchases = rootView.findViewById<View>(R.id.purchases).let { view ->
        PurchaseOptionsHolder(
            view,
            goToProducts,
            goToRents,
            goToPurchases,
            goToSeasonsPurchaseOptions,
            rootView.findViewById(R.id.productList),
            onProductClick,
            onProductPriceClick,
            onRentClick
        )
    }

    private val header = rootView.findViewById<View>(R.id.header)
    private val nameView = header.findViewById<TextView>(R.id.name)
    private val availableSinceView = header.findViewById<TextView>(R.id.availableSince)
    private val availableUntilView = header.findViewById<TextView>(R.id.availableUntil)
    private val subtitleView = header.findViewById<TextView>(R.id.subtitle)

    /**
     * The formatter follows the device's 12/24-hour setting as it was when the holder was built.
     */
    private val timeFormat = android.text.format.DateFormat.getTimeFormat(rootView.context)
    /**
     * Page titles are resolved from each EventsTab's string resource, and every page inflates the
     * same events-list layout.
     */
    private val pagerAdapter = ViewHolderPagerAdapter<EventsTab>(
        R.layout.item_event_details_events_list,
        { rootView.resources.getString(it.title) },
        { view, position ->
            EventsViewHolder(
                view,
                position,
                onEventClick,
                onReminderClick
            )
        }
    )

    private val footer = rootView.findViewById<View>(R.id.footer)
    private val descriptionHeader = footer.findViewById<TextView>(R.id.descriptionHeader)
    private val descriptionView = footer.findViewById<TextView>(R.id.description)

    private val seasonEpisodeView = footer.findViewById<TextView>(R.id.seasonEpisode)
    private val releaseDateView = footer.findViewById<TextView>(R.id.releaseDate)

    private val countriesView = footer.findViewById<TextView>(R.id.countries)
    private val directorsView = footer.findViewById<TextView>(R.id.directors)
    private val writersView = footer.findViewById<TextView>(R.id.writers)
    private val actorsView = footer.findViewById<TextView>(R.id.actors)
    private val genresView = footer.findViewById<TextView>(R.id.genres)
    private val ageRestrictionView = footer.findViewById<TextView>(R.id.ageRestriction)
    private val programTypeView = footer.findViewById<TextView>(R.id.programType)

    private val screenshotsTitleView = footer.findViewById<TextView>(R.id.imagesTitle)
    private val screenshotsListView = footer.findViewById<RecyclerView>(R.id.images)

    private val shortDescription = footer.findViewById<TextView>(R.id.shortDescription)
    private val fullDescription = footer.findViewById<LinearLayout>(R.id.fullDescription)
    private val expand = footer.findViewById<Button>(R.id.expand)
    private val collapse = footer.findViewById<Button>(R.id.collapse)

    private val titleColor = ContextCompat.getColor(rootView.context, R.color.title_color)
    /**
     * These fields belong to the full description. updateDescriptionInternal offers the expand
     * button whenever any of them is visible, even if the short text fits.
     */
    private val fieldsViews = listOf(
        seasonEpisodeView,
        releaseDateView,
        countriesView,
        directorsView,
        writersView,
        actorsView,
        genresView,
        ageRestrictionView,
        programTypeView,
        screenshotsTitleView
    )
    /**
     * Starts collapsed and keeps its value across renderContent calls.
     */
    private var expanded = false

    /**
     * Each screenshot cell's width is set from the preview_span_count column count, so that many
     * previews fill the strip's width.
     */
    private val adapter = DiffAdapter.create {
        register<Image>(
            createHolder = {
                DiffAdapterUtils.setWidthByColumnCount(it, R.integer.preview_span_count)
                ScreenshotViewHolder(it)
            },
            layoutRes = R.layout.item_screenshot
        )
    }

    init {
        // Both buttons only flip the flag and re-run the visibility logic; the text itself is not
        // rebound.
        expand.setOnClickListener {
            expanded = true
            updateDescription()
        }
        collapse.setOnClickListener {
            expanded = false
            updateDescription()
        }

        // Needed so that links in the linkified spans respond to taps.
        descriptionView.movementMethod = LinkMovementMethod.getInstance()
        shortDescription.movementMethod = LinkMovementMethod.getInstance()

        screenshotsListView.apply {
            disableDefaultChangeAnimation()
            // The horizontal strip sits inside a scrolling parent, so it does not take part in
            // nested scrolling.
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        // Snaps each fling so that a screenshot lines up with the start edge.
        GravitySnapHelper(Gravity.START).attachToRecyclerView(screenshotsListView)
    }

    /**
     * A null content leaves every view as it was. Any watch state other than WithPurchases reaches
     * purchases.update as null through the safe cast.
     */
    fun renderContent(content: PlayerScreen.Content.Event?, watchAvailabilityState: WatchAvailabilityState) {
        if (content != null) {
            purchases.update(watchAvailabilityState as? WatchAvailabilityState.WithPurchases)

            content.item.info.let { epgEvent ->
                nameView.text = epgEvent.name
                subtitleView.setTextOrHide(epgEvent.subtitle)

                val startTime = timeFormat.format(epgEvent.startAt)
                val endTime = timeFormat.format(epgEvent.endAt)
                // The day label comes from the start time only, so an event running past midnight
                // shows its start day.
                val date = UiDateHelper.getDayOfMonth(epgEvent.startAt)

                // A null availableUntil passes null and the line is not shown. If the end falls on
                // today, only the time is used; otherwise the day of month is joined to the time
                // with ", ".
                availableUntilView.setTextOrHide(
                    epgEvent.info.availableUntil?.let { availableUntil ->
                        rootView.resources.getString(
                            R.string.catchup_available_until,
                            (if (DateUtils.isToday(availableUntil.time)) {
                                timeFormat.format(availableUntil)
                            } else {
                                "${UiDateHelper.getDayOfMonth(availableUntil)}, ${timeFormat.format(availableUntil)}"
                            })
                        )
                    }
                )
                // Future events and past airings take different strings with the same three
                // arguments: day, start time and end time.
                availableSinceView.setTextOrHide(
                    rootView.resources.getString(
                        if (epgEvent.isFuture) R.string.future_event_on_air else R.string.catchup_aired_on,
                        date, startTime, endTime
                    )
                )

                // The header depends on the raw HTML not being blank. The same linkified text goes
                // into both the full and short description views.
                descriptionHeader.setVisible(epgEvent.descriptionHtml.isNotBlank())
                descriptionView.setTextOrHide(epgEvent.descriptionHtml.toLinkifiedSpannableString())
                shortDescription.setTextOrHide(epgEvent.descriptionHtml.toLinkifiedSpannableString())

                seasonEpisodeView.setBoldTitleWithText(R.string.serie, epgEvent.seasonEpisodeLabel(rootView.context))
                ageRestrictionView.setBoldTitleWithText(
                    R.string.age_restrictions,
                    epgEvent.ageRestrictionTag
                )
                Unit
            }
            content.item.program.let { program ->
                releaseDateView.setBoldTitleWithText(R.string.year, program.productionYear?.toString())
                // The singular label is chosen by the number of names left after empty ones are
                // filtered out.
                val countries = program.countries.filter { it.isNotEmpty() }
                // For example, ["", "France"] filters down to one name and uses the singular
                // label. ["France", "Italy"] uses the plural and joins with Kotlin's default ", "
                // separator.
                countriesView.setBoldTitleWithText(
                    if (countries.size == 1) R.string.country else R.string.countries,
                    countries.joinToString()
                )
                // Empty names are dropped before joining. A list with only empty names yields an
                // empty string, which setBoldTitleWithText turns into a null text.
                directorsView.setBoldTitleWithText(R.string.director, program.directors.filter { it.isNotEmpty() }.joinToString())
                writersView.setBoldTitleWithText(R.string.story, program.writers.filter { it.isNotEmpty() }.joinToString())
                actorsView.setBoldTitleWithText(R.string.actors, program.actors.filter { it.isNotEmpty() }.joinToString())
                genresView.setBoldTitleWithText(R.string.genre, program.genres.filter { it.isNotEmpty() }.joinToString())
                programTypeView.setBoldTitleWithText(R.string.program_type, program.programType)
                // The adapter is reattached on every render. Both the title and the strip follow
                // whether the preview list is empty.
                adapter.showItems(program.preview)
                screenshotsListView.adapter = adapter
                screenshotsTitleView.setVisible(program.preview.isNotEmpty())
                screenshotsListView.setVisible(program.preview.isNotEmpty())
                Unit
            }
            // This must come after all fields are set, since the decision reads their current
            // visibility.
            updateDescription()
            // Builds at most two tabs, upcoming airings before records, and drops empty lists.
            // With only catch-ups there is one tab titled available_records, so the plain title is
            // shown and the tab bar is hidden.
            val eventsTabs = listOf(
                content.item.futureEvents
                    .takeIf { it.isNotEmpty() }
                    ?.let { EventsTab(R.string.next_air, it) },
                content.item.availableCatchups
                    .takeIf { it.isNotEmpty() }
                    ?.let {
                        EventsTab(
                            R.string.available_records,
                            it
                        )
                    }
            ).filterNotNull()
            pagerAdapter.updateItems(eventsTabs)
            pager.adapter = pagerAdapter
            // With no tabs the whole pager area is hidden. With one tab the plain title stands in
            // for the tab bar; with two, the tab bar is shown instead.
            pagerContainer.setVisible(eventsTabs.isNotEmpty())
            title.setVisible(eventsTabs.size == 1)
            title.text = eventsTabs.firstOrNull()?.title?.let { title.resources.getString(it) }
            tabs.setVisible(eventsTabs.size > 1)
            // Tabs are rebuilt from the adapter's page titles each time content is rendered.
            tabs.setupWithViewPager(pager)
            tabs.tabMode = TabLayout.MODE_FIXED
        }
    }

    /**
     * lineCount and the layout text are only meaningful once the TextView has been laid out.
     * Before that, the check is posted to run after the view's pending layout.
     */
    private fun updateDescription() {
        if (shortDescription.layout == null) {
            shortDescription.post { updateDescriptionInternal() }
        } else {
            updateDescriptionInternal()
        }
    }

    // Expand/collapse buttons are only needed when the short description is cut
    // or some detail fields are hidden in the collapsed state.
    private fun updateDescriptionInternal() {
        // The short text counts as fully shown when its line count is within the max-lines limit
        // and the layout's text equals the view's text.
        val isAllTextVisible = shortDescription.lineCount <= TextViewCompat.getMaxLines(shortDescription) &&
                shortDescription.text == shortDescription.layout?.text

        // Taken together, the buttons are needed when the short text is cut or any detail field is
        // visible. For example, short text that fits with every field hidden gives no buttons in
        // either state.
        val isSomeOtherFieldVisible = isAllTextVisible && fieldsViews.any { it.getVisible() }
        val isAnyTextOrFieldNotVisible = !isAllTextVisible || isSomeOtherFieldVisible

        // Expanded shows the full block in place of the short text. Only the button that switches
        // to the other state is offered.
        fullDescription.setVisible(expanded)
        shortDescription.setVisible(!expanded)
        expand.setVisible(isAnyTextOrFieldNotVisible && !expanded)
        collapse.setVisible(isAnyTextOrFieldNotVisible && expanded)
    }

    /**
     * Null or empty text leads to setTextOrHide(null). Otherwise the title string and the value
     * are combined by ContentDetailsUtils, using titleColor for the title.
     */
    private fun TextView.setBoldTitleWithText(@StringRes titleRes: Int, text: String?) {
        setTextOrHide(
            text?.takeIf { it.isNotEmpty() }
                ?.let { resources.getString(titleRes) }
                ?.let { ContentDetailsUtils.getBoldTitleWithValue(it, titleColor, text) }
        )
    }

    /**
     * One pager page per EventsTab, each with its own DiffAdapter. Click callbacks are handed to
     * every event row's holder.
     */
    private class EventsViewHolder(
        itemView: View,
        position: Int,
        onEventClick: (ProgramEventItem) -> Unit,
        onReminderClick: (ProgramEventInfoItem) -> Unit
    ) : ViewHolderPagerAdapter.ViewHolder<EventsTab>(itemView, position) {
        private val list = itemView.findViewById<RecyclerView>(R.id.eventsList)
        private val adapter = DiffAdapter.create {
            register<ProgramEventItem>(
                createHolder = { EventDetailsEventViewHolder(it, onEventClick, onReminderClick) },
                layoutRes = R.layout.item_catchip_details_event
            )
        }

        init {
            list.layoutManager = LinearLayoutManager(itemView.context)
            list.adapter = adapter
            // Unlike the screenshot strip, this vertical list has nested scrolling enabled so that
            // it scrolls together with its parent.
            list.isNestedScrollingEnabled = true
            list.disableDefaultChangeAnimation()
        }

        /**
         * Binding hands the tab's list to the DiffAdapter, which replaces the page's content.
         */
        override fun bind(item: EventsTab) {
            adapter.showItems(item.list)
        }
    }

    /**
     * title is a string resource id, used both as the pager page title and as the single-tab
     * heading.
     */
    private data class EventsTab(
        val title: Int,
        val list: List<ProgramEventItem>
    )
}
