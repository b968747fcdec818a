/*
 * Loads every match of one competition through GetAllItemsInteractor over GetMatchesInteractor and
 * emits day-grouped results wrapped in MayOfflineOrLoading. The first call emits a loading state,
 * caches the loaded list in loadedMatches and feeds it through ItemsUpdater and
 * UpdatedItemsMapper. Later calls reuse the cached list and skip the loading state.
 */
package com.talnemex.v3.interactors.matches

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.ItemsUpdater
import com.talnemex.v3.interactors.list.GetAllItemsInteractor
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.params.MatchesParams
import rx.Observable

class LoadMatchesCalendarInteractor(val competitionId: String) : ObservableInteractor<MayOfflineOrLoading<List<Pair<Day, List<MatchInfoItem>>>>, NoParams> {
    private val loadMatches = GetAllItemsInteractor<MatchInfoItem, MatchesParams>(GetMatchesInteractor())
    /**
     * Set only when a load emits; while null, each interact call starts a fresh request.
     */
    private var loadedMatches: List<MatchInfoItem>? = null
    private val itemsUpdater = ItemsUpdater()

    override fun interact(params: NoParams): Observable<MayOfflineOrLoading<List<Pair<Day, List<MatchInfoItem>>>>> =
        loadMatchesInternal()
            .flatMap {
                // A null list is the leading marker added by startWith, so it becomes the Loading
                // state.
                if (it != null) {
                    itemsUpdater.updateItems(it).map(UpdatedItemsMapper)
                } else {
                    Observable.just(MayOfflineOrLoading.Loading())
                }
            }

    /**
     * The Elvis operator binds looser than the calls after it, so doOnNext and startWith apply
     * only to the network branch.
     */
    private fun loadMatchesInternal(): Observable<List<MatchInfoItem>?> {
        // A leading null marks the loading state until the matches arrive
        return loadedMatches?.let { Observable.just(it) } ?: loadMatches.interact(MatchesParams(
            competitionId
        )).toObservable()
            .doOnNext { loadedMatches = it }
            .startWith(null as List<MatchInfoItem>?)
    }
}
