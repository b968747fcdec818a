/*
 * Turns params into an rx Observable that may emit many results.
 */
package com.talnemex.mvp.interactors

import rx.Observable

interface ObservableInteractor<Result, Params> {
    fun interact(params: Params): Observable<Result>
}
