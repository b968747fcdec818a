/*
 * Shows the list of related content (series episodes, on-air channels and catch-up events) with
 * the current item marked, plus a card for the next episode, and turns taps on either into the
 * three click callbacks. renderState keeps the latest state in lastState, sends the wrapped items
 * to the diff adapter, fills the card and reports to the player controller whether a next episode
 * and related content exist. The player's next and previous commands, and taps on the card, read
 * lastState, so they act on whatever was rendered last. Scrolling close to the end of the list
 * asks the presenter for more items.
 */
package com.talnemex.v3.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.RelatedContent
import com.talnemex.v3.items.EpisodeInSeriesItem
import com.talnemex.v3.items.ItemWithSelection
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.ShortEpisodeItem
import com.talnemex.v3.viewholders.RelatedCatchupViewHolder
import com.talnemex.v3.viewholders.RelatedChannelViewHolder
import com.talnemex.v3.viewholders.RelatedEpisodeViewHolder
import com.talnemex.viewmodel.player.PlayerController
import com.talnemex.widgets.BaseImageView

class RelatedContentView(
    rootView: View,
    private val playerController: PlayerController,
    private val onChannelClick: (ShortChannelItem) -> Unit,
    private val onEventClick: (ProgramEventItem) -> Unit,
    private val onEpisodeClick: (ShortEpisodeItem) -> Unit
) : MvpView<RelatedContent.Presenter>(), RelatedContent.View {
    private val nextEpisodePreview: BaseImageView = rootView.findViewById(R.id.nextEpisodePreview)
    private val nextEpisodeTitle: TextView = rootView.findViewById(R.id.nextEpisodeTitle)
    private val nextEpisodeSubtitle: TextView = rootView.findViewById(R.id.nextEpisodeSubtitle)
    private val nextEpisodeLayout: LinearLayout = rootView.findViewById(R.id.nextEpisodeLayout)
    private val relatedContentList: RecyclerView = rootView.findViewById(R.id.relatedContentList)
    /**
     * Each item type is registered wrapped in ItemWithSelection so its holder also gets the
     * selected flag; the channel holder passes on only the wrapped channel.
     */
    private val adapter = DiffAdapter.create {
        registerSelectable<EpisodeInSeriesItem>(R.layout.item_related_episode) {
            RelatedEpisodeViewHolder(it, onEpisodeClick)
        }
        registerSelectable<OnAirChannelItem>(R.layout.item_related_channel) {
            RelatedChannelViewHolder(it) { onChannelClick(it.channel) }
        }
        registerSelectable<ProgramEventItem>(R.layout.item_related_catchup) {
            RelatedCatchupViewHolder(it, onEventClick)
        }
    }
    /**
     * Starts as an empty default state, so player next/previous or a card tap before the first
     * render finds no item and does nothing.
     */
    private var lastState: RelatedContent.State = RelatedContent.State()

    init {
        // Reads lastState when the tap happens rather than when the listener is set, so the card
        // always opens the most recently rendered next episode.
        nextEpisodeLayout.setOnClickListener { lastState.nextEpisode?.let(onEpisodeClick) }
        with(relatedContentList) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = this@RelatedContentView.adapter
            // The presenter may not be attached yet, in which case the safe call skips the
            // request.
            addOnEndReachedListener { presenter?.onRelatedScrollNearToEnd() }
        }
        playerController.content.setSwitchToNextContent {
            switchToContentWithIndexOffset(1)
        }
        playerController.content.setSwitchToPreviousContent {
            switchToContentWithIndexOffset(-1)
        }
    }

    private fun switchToContentWithIndexOffset(indexOffset: Int) {
        // Gives -1 when the current id is absent, so an offset of 1 lands on index 0 and an offset
        // of -1 becomes -2, which wraps to the last item.
        val currentIndex = lastState.items.indexOfFirst { it.id == lastState.currentItemId }
        // Wraps around both ends: with 3 items, current index 2 plus 1 is 3, which is not below
        // the size, so it becomes 0; current index 0 minus 1 is -1, which becomes 2.
        val nextIndex = (currentIndex + indexOffset).let {
            if (it < 0) lastState.items.size - 1
            else if (it < lastState.items.size) it
            else 0
        }
        // With an empty list the index is 0 or -1 and getOrNull returns null; items of any other
        // type also match no branch, so nothing happens in either case.
        when (val item = lastState.items.getOrNull(nextIndex)) {
            is OnAirChannelItem -> onChannelClick(item.channel)
            is ProgramEventItem -> onEventClick(item)
            is EpisodeInSeriesItem -> onEpisodeClick(item.episode)
        }
    }

    override fun renderState(state: RelatedContent.State) {
        lastState = state
        // Exactly the items whose identity id equals currentItemId are flagged as selected.
        adapter.showItems(state.items.map { ItemWithSelection(it as WithId, it.identity.id == state.currentItemId) })
        // The card views are written only when a next episode exists.
        state.nextEpisode?.also { episode ->
            nextEpisodePreview.setImageEntity(episode.preview)
            nextEpisodeTitle.text = episode.name
            nextEpisodeSubtitle.text = episode.numberLabel(nextEpisodeSubtitle.context)
        }
        // These flags are refreshed on every render, so the player controller tracks the latest
        // state.
        playerController.content.nextEpisodeAvailable.set(state.nextEpisode != null)
        playerController.content.relatedContentAvailable.set(state.items.isNotEmpty())
    }

    /**
     * Reified T lets registerGeneric be told the wrapped item type; getGenericField unwraps the
     * item from its selection wrapper.
     */
    private inline fun <reified T : WithId> DiffAdapterFactory.Builder<Unit>.registerSelectable(
        @LayoutRes layoutRes: Int,
        noinline createHolder: (View) -> TypedViewHolder<ItemWithSelection<T>>
    ) {
        registerGeneric<ItemWithSelection<T>, T>(
            layoutRes,
            createHolder = { view ->
                createHolder(view)
            },
            getGenericField = { it.item }
        )
    }
}
