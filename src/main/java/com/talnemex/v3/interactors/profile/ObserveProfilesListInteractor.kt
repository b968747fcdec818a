package com.talnemex.v3.interactors.profile

import com.talnemex.api.ApiUser
import com.talnemex.api.TokenAuthenticator
import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.items.ProfileItem
import rx.Observable

class ObserveProfilesListInteractor : ObservableInteractor<List<ProfileItem>, NoParams> {
    /**
     * The account's profiles, the current one marked, reloaded whenever the current profile changes.
     * Signed-out users get an empty list.
     */
    override fun interact(params: NoParams): Observable<List<ProfileItem>> = ProfileCache.observeCurrentProfile()
        .switchMap { current: ProfileItem? ->
            if (!TokenAuthenticator.getInstance().isUserAuthorized) Observable.just(emptyList())
            else ApiUser().profiles
                .map { response -> response.data.map { ProfileItem.fromData(it).withIsCurrent(it.id == current?.id) } }
                .toObservable()
        }
}
