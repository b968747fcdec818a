package com.talnemex.v3.interactors.vote

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.VoteStateManager
import com.talnemex.v3.items.VoteOfferItem
import rx.Observable

class ObserveVoteOfferInteractor : ObservableInteractor<VoteOfferItem, NoParams> {
    /** The vote offer to show; null while none is shown, which the blocks page turns into no block. */
    @Suppress("UNCHECKED_CAST")
    override fun interact(params: NoParams): Observable<VoteOfferItem> = VoteStateManager.observeState() as Observable<VoteOfferItem>
}
