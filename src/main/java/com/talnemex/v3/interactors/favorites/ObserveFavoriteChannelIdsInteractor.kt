package com.talnemex.v3.interactors.favorites

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.ChannelsFavoritesManager
import rx.Observable

/** The ids of the favourite channels, again on every favourites change. */
class ObserveFavoriteChannelIdsInteractor : ObservableInteractor<List<String>, NoParams> {
    override fun interact(params: NoParams): Observable<List<String>> = ChannelsFavoritesManager.observeFavoriteIds()
}
