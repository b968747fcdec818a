/*
 * Connects the related-content view to a state interactor. On attach it renders each state the
 * interactor emits. Scroll-near-end and content-change events are passed on to that same
 * interactor.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.RelatedContent
import com.talnemex.v3.interactors.ObserveRelatedContentStateInteractor
import com.talnemex.v3.items.PlayableContent

class RelatedContentPresenter : MvpPresenter<RelatedContent.View>(), RelatedContent.Presenter {
    private val observeState = ObserveRelatedContentStateInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        // The view is read again on each emission, so a state that arrives with no view is skipped
        // by the safe call.
        runWhileViewAttached(observeState.toTask { view?.renderState(it) })
    }

    override fun onRelatedScrollNearToEnd() {
        observeState.onScrollNearToEnd()
    }

    fun onContentChanged(content: PlayableContent?) {
        observeState.onContentChanged(content)
    }
}
