package com.talnemex.v3.interactors.core

import com.talnemex.mvp.interactors.CompletableInteractor
import rx.Completable

/** A completable interactor made from a function. */
class SimpleInteractor<Params>(private val block: (Params) -> Completable) : CompletableInteractor<Params> {
    override fun interact(params: Params): Completable = block(params)
}
