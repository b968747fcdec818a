/*
 * Shows the user's saved payment cards as a guided-step list and lets them delete a card after
 * confirming. The presenter pushes ScreenState values into showState, which replaces the whole
 * action list with a loading row, an offline message, an empty-state description or one action per
 * card. Clicking a card action opens a confirmation dialog, and a positive result asks the
 * presenter to delete that card. Clicks on any other action go to the base class.
 */
package com.talnemex.leanback.views

import androidx.leanback.widget.GuidedAction
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.Dialog
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.v3.contract.MyCards
import com.talnemex.v3.items.CardItem
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus

class MyCardsView(screen: GuidedScreen) : GuidedMvpView<MyCards.Presenter>(screen), MyCards.View {

    /**
     * The placeholder actions are built once and reused each time the state switches to them.
     */
    private val loading = loadingAction()
    private val offline = textAction(R.string.no_internet_connection)
    private val empty = descriptionAction(R.string.no_bound_cards_message)

    init {
        screen.updateGuidance(Guidance(resources.getString(R.string.my_cards)))
    }

    override fun onActionClicked(action: GuidedAction) {
        // The safe cast gives null for the placeholder actions, so only card rows open the delete
        // dialog.
        val item = getItemFromAction(action) as? CardItem
        if (item != null) {
            // When showDialog returns null nothing subscribes, and a card is deleted only when the
            // dialog emits true.
            screen.showDialog(
                    Dialog(
                            title = cardName(item),
                            positiveText = resources.getString(R.string.delete)
                    )
            )?.subscribeBy(
                    onSuccess = { if (it) presenter?.deleteCard(item) }
            )
        } else {
            super.onActionClicked(action)
        }
    }

    override fun showState(state: ScreenState<List<CardItem>>) {
        val items = when (state.status) {
            ScreenStatus.LOADING -> listOf(loading)
            ScreenStatus.OFFLINE -> listOf(offline)
            ScreenStatus.CONTENT -> createContentActions(state.content)
            else -> emptyList<GuidedAction>()
        }
        screen.updateActions(items)
    }

    private fun createContentActions(content: List<CardItem>?) =
            if (content.isNullOrEmpty()) {
                listOf(empty)
            } else {
                content.map { cardAction(it) }
            }

    private fun cardAction(item: CardItem) =
            itemAction(item, cardName(item), item.brand)

    /**
     * The card row and its delete dialog both use this title built from the last four digits, so
     * they show the same name.
     */
    private fun cardName(item: CardItem) =
            resources.getString(R.string.payment_existing_card, item.last4)
}
