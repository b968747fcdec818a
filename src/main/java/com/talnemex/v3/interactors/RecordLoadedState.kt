package com.talnemex.v3.interactors

import com.talnemex.v3.items.MayOfflineOrLoading
import rx.functions.Action1

/** Keeps the last loaded content, to show it again while offline. */
internal class RecordLoadedState<TItem>(
    private val owner: ObserveStateMayOfflineInteractor<TItem, *, *>
) : Action1<MayOfflineOrLoading<TItem>> {
    override fun call(state: MayOfflineOrLoading<TItem>) {
        if (state is MayOfflineOrLoading.Content) owner.lastLoadedState = state
    }
}
