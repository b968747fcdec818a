/*
 * Wraps a lambda as a SingleInteractor; each interact call runs the block again with its params.
 */
package com.talnemex.v3.interactors.core

import com.talnemex.mvp.interactors.SingleInteractor
import rx.Single

/** An interactor made from a function. */
class SimpleSingleInteractor<Result, Params>(private val block: (Params) -> Single<Result>) : SingleInteractor<Result, Params> {
    override fun interact(params: Params): Single<Result> = block(params)
}
