/*
 * Turns params into an rx Single emitting one result or an error.
 */
package com.talnemex.mvp.interactors

import rx.Single

interface SingleInteractor<Result, Params> {
    fun interact(params: Params): Single<Result>
}
