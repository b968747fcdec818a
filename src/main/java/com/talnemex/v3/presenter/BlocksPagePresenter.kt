/*
 * Presents a blocks page. On attach it prunes outdated collection blocks from the cache, then
 * subscribes to a layered state interactor for the page and renders every state it emits. It also
 * handles vote-offer clicks, near-end scroll for loading more, and reminder toggling for program
 * events.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.VoteStateManager
import com.talnemex.v3.contracts.BlocksPage
import com.talnemex.v3.interactors.AddReminderInteractor
import com.talnemex.v3.interactors.DeleteReminderInteractor
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.list.ReloadWhenProfileChangedInteractor
import com.talnemex.v3.interactors.pages.blocks.IncrementalLoadingOnScrollPositionInteractor
import com.talnemex.v3.interactors.pages.blocks.ObserveBlocksPageStateInteractor
import com.talnemex.v3.interactors.vote.ObserveVoteOfferInteractor
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.VoteOfferState

class BlocksPagePresenter(
    private val page: PageItem.Blocks
) : MvpPresenter<BlocksPage.View>(), BlocksPage.Presenter {

    /**
     * Wrappers nest from the outside in: reload on profile change, offline-aware state,
     * incremental loading on scroll, then blocks-page state built with the vote offer.
     */
    private val observeState = ReloadWhenProfileChangedInteractor {
        ObserveStateMayOfflineInteractor {
            IncrementalLoadingOnScrollPositionInteractor {
                ObserveBlocksPageStateInteractor(ObserveVoteOfferInteractor())
            }
        }
    }

    private val addReminder = AddReminderInteractor()
    private val deleteReminder = DeleteReminderInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        // Each wrappedInteractor step is nullable, so if any level is null the cache cleanup is
        // skipped silently; it runs before the state subscription starts.
        observeState.wrappedInteractor
            ?.wrappedInteractor
            ?.wrappedInteractor
            ?.removeOutdatedCollectionBlocksFromCache()

        runWhileViewAttached(
            observeState.toTask(page) {
                view?.renderState(it)
            }
        )
    }

    override fun onPositiveVoteClick(state: VoteOfferState) {
        VoteStateManager.onVoteActionChanged(true)
        // Both vote buttons record the action with VoteStateManager, but only the positive one
        // navigates, to rating or feedback; other states do nothing.
        when (state) {
            VoteOfferState.STATE_VOTE -> view?.router?.showRating()
            VoteOfferState.STATE_FEEDBACK -> view?.router?.showFeedback()
            else -> {}
        }
    }

    override fun onHandleScrollNearEnd() {
        observeState?.handleScrollNearToEnd()
    }

    override fun onNegativeVoteClick(state: VoteOfferState) {
        VoteStateManager.onVoteActionChanged(false)
    }

    override fun toggleReminder(event: ProgramEventInfoItem) {
        // A future event without a reminder gets one added and one with a reminder has it deleted;
        // other event types are ignored. These tasks use runWhilePresenterAlive, not the
        // view-attached scope.
        when (event.type) {
            EventType.FUTURE -> runWhilePresenterAlive(addReminder.toTask(event))
            EventType.FUTURE_WITH_REMINDER -> runWhilePresenterAlive(deleteReminder.toTask(event))
            else -> {}
        }
    }
}
