/*
 * Feeds a list view with item states from a replaceable interactor and plays a preview stream for
 * one randomly chosen on-air channel among the visible rows. Setting an interactor cancels the
 * previous observation and wraps the new one so that observing is interrupted when offline.
 * Observation starts once the presenter is active, and each emitted state is cached in lastState
 * and shown on the view. Scroll callbacks record the visible range, and startPreview uses that
 * range together with lastState to choose the preview target. Detaching resets all indices to -1
 * and pushes null into the preview stream subject.
 */
package com.talnemex.v3.presenter

import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ItemsList
import com.talnemex.v3.entities.ItemsUpdater
import com.talnemex.v3.entities.stream.PreviewStreamLoader
import com.talnemex.v3.interactors.list.ObserveItemsListStateWithContentUpdatesInteractor
import com.talnemex.v3.interactors.offline.InterruptObservingWhenOfflineInteractor
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.OnAirChannelItem
import kotlin.random.Random
import rx.Observable
import rx.Single
import java.util.concurrent.TimeUnit

open class ItemsListPresenter : MvpPresenter<ItemsList.View>(), ItemsList.Presenter {
    /**
     * A non-null value means an interactor has been set, which hasInteractor reports.
     */
    private var observeItems: ObservableInteractor<out MayOfflineState<ItemsListState<*>>, in NoParams>? = null
    /**
     * Latest emitted state; startPreview reads its items to find the channel to preview.
     */
    private var lastState: MayOfflineState<ItemsListState<*>>? = null
    /**
     * Set only when the passed interactor also implements CanHandleScrollNearToEnd; otherwise
     * onScrollNearToEnd does nothing.
     */
    private var scrollNearToEndHandler: CanHandleScrollNearToEnd? = null

    private val previewLoader = PreviewStreamLoader()

    /**
     * -1 means that no range has been reported yet and no preview target has been chosen.
     */
    private var firstVisibleIndex = undefined
    private var lastVisibleIndex = undefined
    private var previewItemIndex = undefined

    override fun onScrollNearToEnd() {
        scrollNearToEndHandler?.handleScrollNearToEnd()
    }

    val hasInteractor get() = observeItems !== null

    fun <TParams, TItem> setItemsChunkInteractor(
        interactor: GetChunkInteractor<TParams, TItem>,
        firstChunkParams: TParams
    ) {
        // The chunk states are combined with an ItemsUpdater that is given previewLoader's
        // observable, so the preview loader feeds the same list state.
        setListItemsStateInteractor(
            ObserveItemsListStateWithContentUpdatesInteractor(
                ObserveItemsListStateInteractor(
                    interactor, firstChunkParams
                ),
                ItemsUpdater(observeStreamUrl = previewLoader.observe())
            )
        )
    }

    fun <TItem> setListItemsStateInteractor(
        listItemsStateInteractor: ObservableInteractor<out ItemsListState<out TItem>, in NoParams>
    ) {
        // The previous observation is cancelled before the field is replaced, so two interactors
        // never push states to the view at once.
        observeItems?.let { cancelTask(it) }

        // The unchecked casts erase TItem so that interactors of any item type fit the one field;
        // ItemsListState.empty() is passed in as the empty state.
        @Suppress("UNCHECKED_CAST")
        observeItems = InterruptObservingWhenOfflineInteractor(
            stateInteractor = listItemsStateInteractor as ObservableInteractor<ItemsListState<TItem>, NoParams>,
            emptyState = ItemsListState.empty()
        ) as ObservableInteractor<
            out MayOfflineState<ItemsListState<*>>,
            in NoParams
            >
        scrollNearToEndHandler = listItemsStateInteractor as? CanHandleScrollNearToEnd
        // If the presenter is already active, observing starts now; otherwise onViewAttached
        // starts it.
        startObservingItemsIfReady()
    }

    override fun onViewAttached() {
        super.onViewAttached()
        startObservingItemsIfReady()
    }

    override fun onViewDetached() {
        super.onViewDetached()

        // After a reattach, these resets make the first onScroll count as a change, and any
        // visible index lies outside the range compared with -1, so a new preview target gets
        // picked.
        previewItemIndex = undefined
        firstVisibleIndex = undefined
        lastVisibleIndex = undefined

        previewLoader.streamSubject.onNext(null)
    }

    override fun onItemReadyForPreview(content: ContentIdentity) {
        // Loads at once, without the scroll delay; it shares the previewLoader task key with the
        // requests from startPreview.
        previewLoader
            .loadByChannelId(content.id)
            .toTask(key = previewLoader)
            .also { runWhileViewAttached(it) }
    }

    override fun onScroll(firstIndex: Int, lastIndex: Int) {
        // Repeated callbacks that report the same range are ignored.
        if (firstVisibleIndex != firstIndex || lastVisibleIndex != lastIndex) {
            firstVisibleIndex = firstIndex
            lastVisibleIndex = lastIndex
            startPreview()
        }
    }

    fun startPreview() {
        val first = firstVisibleIndex
        val last = lastVisibleIndex
        val target = previewItemIndex

        // A new target is chosen only when the old one has left the visible range. With range 3..7
        // and target 5, nothing happens; after a scroll to 6..10, 5 < 6, so the stream is cleared
        // and a new target is picked.
        if (first > target || last < target) {
            previewLoader.streamSubject.onNext(null)

            // With no state yet, the stream is cleared but previewItemIndex keeps its old value.
            lastState?.state?.items?.also {
                // Picks from the inclusive range, so 6..10 yields one of five indices.
                previewItemIndex = (firstVisibleIndex..lastVisibleIndex).random(Random)

                // If the index is past the end or the item is not an OnAirChannelItem, nothing
                // loads, and the target stays in range until the user scrolls it out.
                @Suppress("UNCHECKED_CAST")
                (it.getOrNull(previewItemIndex) as? OnAirChannelItem)?.also { channel ->
                    previewLoader
                        .loadByChannelId(
                            channel.id,
                            streamRequestDelayForScroll
                        )
                        .toTask(key = previewLoader)
                        .also { task ->
                            runWhileViewAttached(task)
                        }
                }
            }
        }
    }

    private fun startObservingItemsIfReady() {
        if (isActive) {
            observeItems?.let {
                // Each emission is cached before rendering, so lastState is set even while view is
                // null.
                it.toTask(NoParams()) { items ->
                    lastState = items
                    view?.showState(items)
                }.also { task -> runWhileViewAttached(task) }
            }
        }
    }

    companion object {
        private const val undefined = -1

        /**
         * Milliseconds to wait before a preview request caused by scrolling.
         */
        private const val streamRequestDelayForScroll: Long = 1000
    }
}

/**
 * The preview stream is requested only after [delayMs], so scrolling on does not start a request
 * for every stop (a newer request under the same task key cancels the waiting one).
 */
private fun PreviewStreamLoader.loadByChannelId(id: String, delayMs: Long): Single<Pair<String, String>> =
    Observable.timer(delayMs, TimeUnit.MILLISECONDS).toSingle().flatMap { loadByChannelId(id) }
