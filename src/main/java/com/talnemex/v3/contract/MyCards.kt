/*
 * Saved cards list given as a screen state; the presenter deletes one card.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.CardItem
import com.talnemex.v3.items.ScreenState

object MyCards {
    interface View {
        fun showState(state: ScreenState<List<CardItem>>)
    }

    interface Presenter {
        fun deleteCard(card: CardItem)
    }
}
