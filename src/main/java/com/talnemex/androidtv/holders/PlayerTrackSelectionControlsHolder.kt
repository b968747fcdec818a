/*
 * Builds the player's vertical track-selection list for bandwidth and language options and
 * forwards each pick to the player presenter. One adapter registers a holder for each option type,
 * and both types use the same row layout. Both show methods feed that same adapter. The init block
 * wires the layout manager, adapter and padding once, so the list is ready before any show call.
 */
package com.talnemex.androidtv.holders

import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import com.talnemex.difflist.DiffAdapter
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.leanback.R
import com.talnemex.utils.DisplayUtils

/**
 * The presenter is read through a lambda on every click, so a pick made while it returns null is
 * dropped.
 */
class PlayerTrackSelectionControlsHolder(list: RecyclerView, private val presenter: () -> PlayerScreen.Presenter?) {
    private val adapter = DiffAdapter.create {
        register<PlayerBandwidth>(R.layout.item_player_option, createHolder = { view ->
            PlayerBandwidthViewHolder(view) { presenter()?.setBandwidth(it) }
        })
        register<PlayerLanguage>(R.layout.item_player_option, createHolder = { view ->
            PlayerLanguageViewHolder(view) { presenter()?.setLanguage(it) }
        })
    }
    init {
        // The top-guideline dimension serves both as the spacing passed to the layout manager and
        // as the padding below.
        val itemBottomSpacing = list.resources.getDimensionPixelOffset(R.dimen.leanback_top_guideline)
        list.layoutManager = LinearLayoutManagerAndroidTv.vertical(list.context, itemBottomSpacing, true)
        list.adapter = adapter
        list.disableDefaultChangeAnimation()

        // Padding lets every item, including the last one, scroll up to the top guideline.
        val screenHeight = DisplayUtils.getDisplaySize(list.context).y
        // For example, with a 1080 px screen and 200 px spacing, the list gets 200 px on top and
        // 880 px below.
        list.setSomePaddings(
                bottom = screenHeight - itemBottomSpacing,
                top = itemBottomSpacing)
    }

    fun showBandwidth(bandwidth: List<PlayerBandwidth>) {
        adapter.showItems(bandwidth)
    }
    fun showLanguages(languages: List<PlayerLanguage>) {
        adapter.showItems(languages)
    }
}
