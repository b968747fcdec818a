/*
 * Passes the bound-cards stream of CardsManager straight through, taking no parameters; each
 * subscriber gets exactly what that stream emits.
 */
package com.talnemex.v3.interactors.cards

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.CardsManager
import com.talnemex.v3.items.CardItem
import rx.Observable

/** The bound cards, again whenever they change. */
class ObserveMyCardsInteractor : ObservableInteractor<List<CardItem>, NoParams> {
    override fun interact(params: NoParams): Observable<List<CardItem>> = CardsManager.observeBoundCards()
}
