/*
 * Shows the account screen in a guided step, giving AccountView a router bound to this activity
 * and creating a fresh AccountPresenter.
 */
package com.talnemex.leanback.activity

import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.AccountView
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.AccountPresenter

class AccountActivity : MvpGuidedStepActivity<AccountPresenter, AccountView>() {
    override fun createGuidedView(screen: GuidedScreen) = AccountView(screen, RouterImpl(this))
    override fun createPresenter() = AccountPresenter()
}
