/*
 * Shows the cards screen state and deletes cards on request. After a delete the presenter does not
 * update the view itself; the view changes only when observeScreen emits.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.MyCards
import com.talnemex.v3.interactors.cards.DeleteCardInteractor
import com.talnemex.v3.interactors.cards.ObserveMyCardsInteractor
import com.talnemex.v3.interactors.core.ObserveScreenStateInteractor
import com.talnemex.v3.items.CardItem

class MyCardsPresenter : MvpPresenter<MyCards.View>(), MyCards.Presenter {

    private val delete = DeleteCardInteractor()

    /**
     * The screen-state interactor wraps the card list observer.
     */
    private val observeScreen = ObserveScreenStateInteractor(ObserveMyCardsInteractor())

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(
            observeScreen.toTask {
                view?.showState(it)
            }
        )
    }

    override fun deleteCard(card: CardItem) {
        runWhileViewAttached(delete.toTask(card))
    }
}
