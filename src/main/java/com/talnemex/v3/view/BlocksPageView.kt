/*
 * Shows a presenter-driven feed of blocks (vote offers, current program lines, match segments and
 * loading rows) in a RecyclerView, along with separate loading and offline indicators. One adapter
 * is built up front, with a view holder registered for each item type. Taps go either to the
 * presenter or straight to the router. The presenter is nullable, so presenter-bound callbacks do
 * nothing while no presenter is attached. renderState swaps the item list on each call and
 * attaches the adapter on the first render only.
 */
package com.talnemex.v3.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.v3.contracts.BlocksPage
import com.talnemex.v3.items.CurrentProgramLineItem
import com.talnemex.v3.items.LoadingItem
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MatchesSegmentItem
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.VoteOfferItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.CurrentProgramViewHolder
import com.talnemex.v3.viewholders.MatchInfoViewHolder
import com.talnemex.v3.viewholders.SegmentViewHolder
import com.talnemex.v3.viewholders.VoteViewHolder

class BlocksPageView(
    private val list: RecyclerView,
    private val loadingIndicator: View,
    private val offlineLabel: View,
    border: View,
    isNavigationSubpage: Boolean,
    override val router: Router
) : MvpView<BlocksPage.Presenter>(), BlocksPage.View {

    private val adapter =
        DiffAdapterUtils.createSegmentsAdapter(router) {
            // The vote callbacks pass the holder's state on and drop the click when that state is
            // null.
            register<VoteOfferItem>(R.layout.item_vote_offer) {
                VoteViewHolder(
                    it,
                    { state -> state?.let { presenter?.onPositiveVoteClick(it) } },
                    { state -> state?.let { presenter?.onNegativeVoteClick(it) } }
                )
            }
            register<CurrentProgramLineItem>(R.layout.item_current_program) {
                CurrentProgramViewHolder(it, router)
            }
            // A tap on the segment itself opens the competition's match list by competitionId.
            // Taps on the inner cards are wired below.
            register<MatchesSegmentItem>(R.layout.item_collection, defaultMaxRecycledViewCount, true) { view ->
                // Each segment holder gets its own adapter for the match cards
                SegmentViewHolder<MatchesSegmentItem>(
                    view,
                    router,
                    DiffAdapter.create {
                        // Reminder toggles need the presenter, but opening a match goes straight
                        // to the router with item.id.
                        register<MatchInfoItem>(R.layout.item_match_card_horizontal) { itemView ->
                            MatchInfoViewHolder(
                                itemView,
                                { item -> presenter?.toggleReminder(item) },
                                { item -> router.showMatch(item.id) }
                            )
                        }
                    }
                ) { segment -> router.showCompetitionMatchesList(segment.competitionId) }
            }
            register<LoadingItem>(R.layout.item_loading, defaultMaxRecycledViewCount, true) {
                StubViewHolder<LoadingItem>(it)
            }
        }

    private val layoutManager = LinearLayoutManager(list.context)

    /**
     * Loading and Offline each show only their own indicator and clear the list. Content shows its
     * items, and a null content also clears the list.
     */
    override fun renderState(state: MayOfflineOrLoading<List<Any>>) {
        loadingIndicator.setVisible(state is MayOfflineOrLoading.Loading)
        offlineLabel.setVisible(state is MayOfflineOrLoading.Offline)
        (state as? MayOfflineOrLoading.Content)?.content?.let {
            adapter.showItems(it)
        } ?: run {
            adapter.showItems(emptyList())
        }
        // Setting the same adapter again would make RecyclerView drop and rebind all its views, so
        // it is only assigned when it differs.
        if (list.adapter !== adapter) list.adapter = adapter
    }

    init {
        list.disableDefaultChangeAnimation()
        list.layoutManager = layoutManager
        // Loading more is left to the presenter. The view only reports that the scroll has neared
        // the end.
        list.addOnEndReachedListener {
            presenter?.onHandleScrollNearEnd()
        }

        // Navigation subpages hide the border, and all other pages show it.
        border.visibility = if (isNavigationSubpage) View.GONE else View.VISIBLE
    }
}
