/*
 * Turns params into an rx Completable that signals only completion or an error.
 */
package com.talnemex.mvp.interactors

import rx.Completable

interface CompletableInteractor<Params> {
    fun interact(params: Params): Completable
}
