/*
 * Observes the state of one blocks page and passes each emitted state to the view's renderState
 * while the view is attached. The observer is a chain of nested interactors:
 * ObserveBlocksPageStateInteractor sits inside ObserveStateMayOfflineInteractor, which is built by
 * the lambda given to ReloadWhenProfileChangedInteractor. The page given to the constructor is the
 * parameter handed to toTask each time the view attaches.
 */
package com.talnemex.androidtv.mvp.presenter

import com.talnemex.androidtv.mvp.contracts.BlocksPage
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.list.ReloadWhenProfileChangedInteractor
import com.talnemex.v3.interactors.pages.blocks.ObserveBlocksPageStateInteractor
import com.talnemex.v3.items.PageBlockType
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.params.CollectionType

class BlocksPagePresenter(private val page: PageItem) : MvpPresenter<BlocksPage.View>(), BlocksPage.Presenter {

    /**
     * The blocks interactor receives only the block classes and collection types listed here, and
     * it is passed useCache = false.
     */
    private val observeState = ReloadWhenProfileChangedInteractor {
        ObserveStateMayOfflineInteractor(
                ObserveBlocksPageStateInteractor(
                        useCache = false,
                        supportedBlocks = listOf(
                                PageBlockType.CollectionBlock::class,
                                PageBlockType.ContinueWatching::class,
                                PageBlockType.FavoriteChannels::class,
                                PageBlockType.FavoriteMovies::class,
                                PageBlockType.Banners::class,
                                PageBlockType.MatchesList::class
                        ),
                        collectionTypes = listOf(
                                CollectionType.CHANNEL_LOGO,
                                CollectionType.CHANNEL_PREVIEW,
                                CollectionType.EVENTS,
                                CollectionType.MOVIE_POSTER,
                                CollectionType.MOVIE_PREVIEW,
                                CollectionType.SERIES_POSTER,
                                CollectionType.MATCHES_AND_HIGHLIGHTS
                        )
                )
        )
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // A new task is built from the same observeState and page on every attach. The safe call
        // on view skips rendering when no view is set.
        runWhileViewAttached(observeState.toTask(page) {
            view?.renderState(it)
        })
    }
}
