/*
 * Builds the account screen for the MVP base class. createMvpView sets the layout, then looks up
 * the progress overlay, the account option rows and the sign-out button. It hands these to
 * AccountView together with a router bound to this activity. createMvpPresenter supplies a new
 * AccountPresenter.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.Account
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.AccountPresenter
import com.talnemex.v3.view.AccountView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

class AccountActivity : MvpActivity<AccountPresenter, Account.View>() {
    override fun createMvpView(): Account.View {
        setContentView(R.layout.activity_account)
        val progress = findViewById<FrameLayout>(R.id.progress)
        val cards = findViewById<TextView>(R.id.cards)
        val subscriptions = findViewById<TextView>(R.id.subscriptions)
        val purchases = findViewById<TextView>(R.id.purchases)
        val manageAccount = findViewById<TextView>(R.id.manageAccount)
        val changePassword = findViewById<TextView>(R.id.changePassword)
        val signOut = findViewById<Button>(R.id.signOut)
        val promoCode = findViewById<TextView>(R.id.promoCode)
        val security = findViewById<TextView>(R.id.security)
        // The arguments are positional, and subscriptions comes before cards here, unlike the
        // lookup order above, so keep this order matched to the AccountView constructor.
        return AccountView(this, progress, subscriptions, cards, manageAccount, changePassword, security, promoCode, purchases, RouterImpl(this), signOut)
    }

    override fun createMvpPresenter(): AccountPresenter = AccountPresenter()
}
