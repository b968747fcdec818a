package com.talnemex.v3.interactors.matches

import com.talnemex.cache.LastLoadedMatchDetailsCache
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.contract.MatchDetails
import com.talnemex.v3.interactors.accessability.ObserveWatchAvailabilityStateInteractor
import com.talnemex.v3.items.WatchAvailabilityState
import rx.Observable

/** The match's details (params: its id) with the watch availability of what it plays now; nothing playable is Unavailable. */
class ObserveMatchDetailsStateInteractor : ObservableInteractor<MatchDetails.State, String> {
    private val availabilityInteractor = ObserveWatchAvailabilityStateInteractor()

    override fun interact(params: String): Observable<MatchDetails.State> = LastLoadedMatchDetailsCache.get(params).flatMapObservable { match ->
        (match.playableInfo?.let { availabilityInteractor.interact(it) } ?: Observable.just(WatchAvailabilityState.Unavailable()))
            .map { MatchDetails.State(match, it) }
    }
}
