/*
 * Binds MyCardsPresenter to a MyCardsView built on this activity's guided screen, with no intent
 * input and no extra back handling.
 */
package com.talnemex.leanback.activity

import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.MyCardsView
import com.talnemex.v3.presenter.MyCardsPresenter

class MyCardsActivity : MvpGuidedStepActivity<MyCardsPresenter, MyCardsView>() {
    override fun createGuidedView(screen: GuidedScreen): MyCardsView = MyCardsView(screen)

    override fun createPresenter() = MyCardsPresenter()
}
