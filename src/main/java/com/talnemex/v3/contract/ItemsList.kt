/*
 * The View shows an ItemsListState wrapped in MayOfflineState; the Presenter hears of scrolling
 * near the end, the visible index range and items ready for preview.
 */
package com.talnemex.v3.contract

import com.talnemex.incremental.list.ItemsListState
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.ContentIdentity

object ItemsList {
    interface View {
        fun showState(mayOfflineState: MayOfflineState<ItemsListState<*>>)
    }

    interface Presenter {
        fun onScrollNearToEnd()
        fun onItemReadyForPreview(content: ContentIdentity)
        fun onScroll(firstVisibleIndex: Int, lastVisibleIndex: Int)
    }
}
