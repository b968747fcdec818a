package com.talnemex.v3.interactors.core

import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd

/**
 * Holds one wrapped interactor, made on first use and made anew after resetWrapped(). A scroll near
 * the end goes to the wrapped interactor when it pages.
 */
abstract class WrapperInteractor<TInteractor : Any>(private val createWrapped: () -> TInteractor) : CanHandleScrollNearToEnd {
    /** The wrapped interactor made so far; null before first use and after resetWrapped(). */
    var wrappedInteractor: TInteractor? = null
        private set

    fun getOrCreateWrappedInteractor(): TInteractor = wrappedInteractor ?: createWrapped().also { wrappedInteractor = it }

    fun resetWrapped() {
        wrappedInteractor = null
    }

    override fun handleScrollNearToEnd() {
        (wrappedInteractor as? CanHandleScrollNearToEnd)?.handleScrollNearToEnd()
    }
}
