/*
 * Delegates to a wrapped interactor and resets it whenever the current profile id changes, so the
 * results restart for the new profile. Because of switchMap, the previous wrapped stream is
 * unsubscribed before the new one is subscribed.
 */
package com.talnemex.v3.interactors.list

import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.interactors.core.WrapperInteractor
import rx.Observable

class ReloadWhenProfileChangedInteractor<TResult, TParams, TInteractor : ObservableInteractor<TResult, in TParams>>(
    createItemsInteractor: () -> TInteractor
) : WrapperInteractor<TInteractor>(createItemsInteractor), ObservableInteractor<TResult, TParams> {

    /**
     * This value outlives a single subscription, so subscribing again under the same profile keeps
     * the existing wrapped interactor.
     */
    private var lastProfileId: String? = null

    override fun interact(params: TParams): Observable<TResult> =
            ProfileCache.observeCurrentProfile()
                    .map { it?.id }
                    .distinctUntilChanged()
                    .switchMap { profileId ->
                        if (lastProfileId != profileId) {
                            // The reset runs before getOrCreateWrappedInteractor, so the wrapped
                            // instance is obtained again only after the profile switch.
                            resetWrapped()
                            lastProfileId = profileId
                        }
                        getOrCreateWrappedInteractor().interact(params)
                    }
}
