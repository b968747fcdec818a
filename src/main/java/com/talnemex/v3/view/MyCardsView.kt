/*
 * Shows the user's saved payment cards and switches between loading, offline and list views
 * according to the ScreenState the presenter sends. Each card's view holder gets showDeleteDialog
 * as a callback, so a card can start a confirmation dialog, and only a confirmed answer is
 * forwarded to presenter.deleteCard. The dialog's subscription is kept in a field so it can be
 * released when the presenter detaches.
 */
package com.talnemex.v3.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.RxPhoneUtils
import com.talnemex.utils.RxUtils
import com.talnemex.v3.adapters.CardViewHolder
import com.talnemex.v3.contract.MyCards
import com.talnemex.v3.items.CardItem
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus
import rx.Subscription

class MyCardsView(
    val loadingIndicator: View,
    val noInternetStub: View,
    val noCardsStub: View,
    val list: RecyclerView
) : MvpView<MyCards.Presenter>(), MyCards.View {
    /**
     * Only CardItem is registered, and each holder receives a reference to showDeleteDialog so it
     * can ask to delete its own card.
     */
    private val adapter = DiffAdapter.create {
        register<CardItem>(R.layout.item_credit_card, createHolder = { view -> CardViewHolder(view, ::showDeleteDialog) })
    }
    /**
     * The pending confirmation dialog, released in onPresenterDetached.
     */
    private var deleteDialog: Subscription? = null

    init {
        // RecyclerView lays out nothing without a layout manager, so it is set here before any
        // items arrive.
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
    }

    override fun showState(state: ScreenState<List<CardItem>>) {
        // At most one of these three views is visible for a given status, and a status other than
        // these three hides all of them.
        loadingIndicator.setVisible(state.status == ScreenStatus.LOADING)
        noInternetStub.setVisible(state.status == ScreenStatus.OFFLINE)
        list.setVisible(state.status == ScreenStatus.CONTENT)
        // Items are pushed only when the status is CONTENT and content is not null; otherwise the
        // adapter keeps whatever it showed before.
        state.content?.takeIf { state.status == ScreenStatus.CONTENT }?.let { items ->
            adapter.showItems(items)
            noCardsStub.setVisible(items.isEmpty())
        }
    }

    fun showDeleteDialog(item: CardItem) {
        deleteDialog =
            RxPhoneUtils.isAllowedDialog(
                list.context,
                message = resources.getString(
                    R.string.delete_card_question, resources.getString(
                        R.string.payment_existing_card, item.last4
                    )
                )
            ).subscribeBy {
                // Only a true answer deletes the card, and nothing happens if the presenter has
                // already detached.
                if (it) presenter?.deleteCard(item)
            }
    }

    override fun onPresenterDetached() {
        super.onPresenterDetached()
        // Stops a still-open dialog from delivering its answer once the presenter is gone.
        deleteDialog = RxUtils.unsubscribe(deleteDialog)
    }
}
