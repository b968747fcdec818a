package com.talnemex.v3.interactors.pages.blocks

import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.interactors.core.WrapperInteractor
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.PageItem
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Loads a page's blocks a few at a time: the first ones at once, a few more each time the user
 * scrolls near the end. Loading is shown until the first blocks arrive.
 */
class IncrementalLoadingOnScrollPositionInteractor(
    createBlocksInteractor: () -> ObserveBlocksPageStateInteractor
) : WrapperInteractor<ObserveBlocksPageStateInteractor>(createBlocksInteractor),
    ObservableInteractor<MayOfflineOrLoading<List<Any>>, PageItem.Blocks> {

    private val shownBlocksCount = BehaviorSubject.create(BLOCKS_PER_STEP)
    private var totalBlocksCount = 0

    override fun interact(params: PageItem.Blocks): Observable<MayOfflineOrLoading<List<Any>>> {
        totalBlocksCount = params.blocks.size
        return shownBlocksCount
            .distinctUntilChanged()
            .switchMap { count -> getOrCreateWrappedInteractor().interact(params.copy(blocks = params.blocks.take(count))) }
            .map<MayOfflineOrLoading<List<Any>>> { MayOfflineOrLoading.Content(it) }
            .startWith(MayOfflineOrLoading.Loading())
    }

    override fun handleScrollNearToEnd() {
        val shown = shownBlocksCount.value
        if (shown < totalBlocksCount) shownBlocksCount.onNext(shown + BLOCKS_PER_STEP)
    }

    companion object {
        private const val BLOCKS_PER_STEP = 4
    }
}
