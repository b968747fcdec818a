package com.talnemex.smartphone.screens.continuewatching

import android.view.View
import com.bikomobile.donutprogress.DonutProgress
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.WatchedItem

/**
 * A continue-watching card: the watch progress is bound here, the movie or episode fields by
 * [holderInternal], which looks up its views in the same item view.
 */
class WatchedItemViewHolder<T : WatchedItem>(
    view: View,
    private val holderInternal: (T) -> Unit,
    onItemClick: (T) -> Unit
) : TypedViewHolder<T>(view, onItemClick) {
    private val watchProgress: DonutProgress = view.findViewById(R.id.watchProgress)

    override fun bind(item: T) {
        watchProgress.progress = item.progressPercents
        holderInternal(item)
    }
}
