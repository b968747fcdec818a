/*
 * Recovers from a failed content pipeline by clearing the interactor's content to null and
 * emitting the default screen state instead of the error.
 */
package com.talnemex.v3.interactors

import com.talnemex.v3.contracts.PlayerScreen
import rx.Observable
import rx.functions.Func1

internal class ObservePlayerScreenStateInteractorInteractErrorHandler(
        private val interactor: ObservePlayerScreenStateInteractor
) : Func1<Throwable, Observable<out PlayerScreen.State>> {

    override fun call(error: Throwable): Observable<PlayerScreen.State> {
        interactor.setContent(null)
        return Observable.just(PlayerScreen.State.default)
    }
}
