package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.MyCards
import com.talnemex.v3.presenter.MyCardsPresenter
import com.talnemex.v3.view.MyCardsView

/** The user's saved payment cards, each of which can be deleted. */
class MyCardsActivity : MvpActivity<MyCardsPresenter, MyCards.View>() {
    override fun createMvpView(): MyCards.View {
        // The layout must be set before the lookups below.
        setContentView(R.layout.activity_my_cards)
        return MyCardsView(findViewById(R.id.loadingIndicator), findViewById(R.id.noInternetStub), findViewById(R.id.noCardsStub), findViewById(R.id.list))
    }

    override fun createMvpPresenter() = MyCardsPresenter()
}
