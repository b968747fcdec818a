/*
 * Binds the account screen's option rows to an Account.Presenter. Clicks on each row are forwarded
 * to the presenter, except subscriptions, which goes to the router directly. The presenter drives
 * display by calling showLoading, which shows the progress view and hides every row, and
 * showOptions, which hides the progress view and shows rows according to AccountOptions.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.Account
import com.talnemex.v3.contract.AccountOptions
import com.talnemex.v3.navigation.Router

class AccountView(
    private val activity: Activity,
    private val progress: View,
    private val subscriptions: View,
    private val cards: View,
    private val manageAccount: View,
    private val changePassword: View,
    private val security: View,
    private val promoCode: View,
    private val purchases: TextView,
    override val router: Router,
    private val signOut: View
) : MvpView<Account.Presenter>(), Account.View {

    init {
        subscriptions.setOnClickListener {
            // This row navigates even when no presenter is attached.
            router.subscriptions()
        }

        cards.setOnClickListener {
            // The safe call means clicks on presenter-backed rows do nothing while no presenter is
            // attached.
            presenter?.openCardsList()
        }

        manageAccount.setOnClickListener {
            presenter?.openManageAccountScreen()
        }

        changePassword.setOnClickListener {
            presenter?.openChangePasswordScreen()
        }

        security.setOnClickListener {
            presenter?.openSecurity()
        }

        promoCode.setOnClickListener {
            presenter?.openPromoCode()
        }

        signOut.setOnClickListener {
            presenter?.signOut()
        }

        purchases.setOnClickListener { presenter?.openPurchases() }
    }

    override fun showLoading() {
        progress.setVisible(true)
        subscriptions.setVisible(false)
        cards.setVisible(false)
        manageAccount.setVisible(false)
        changePassword.setVisible(false)
        promoCode.setVisible(false)
        security.setVisible(false)
        purchases.setVisible(false)
        signOut.setVisible(false)
    }

    /**
     * The order matters: security and promoCode are first shown, but the later lines overwrite
     * them with the option flags, so only changePassword stays visible whatever the options say.
     * For example, promocodeAvailable = false leaves promoCode hidden.
     */
    override fun showOptions(options: AccountOptions) {
        progress.setVisible(false)
        security.setVisible(true)
        changePassword.setVisible(true)
        promoCode.setVisible(true)

        subscriptions.setVisible(options.subscriptionsAvailable)
        promoCode.setVisible(options.promocodeAvailable)
        cards.setVisible(options.myCardsAvailable)
        manageAccount.setVisible(options.manageAccountAvailable)
        purchases.setVisible(options.purchasesAvailable)
        security.setVisible(options.securityAvailable)
        manageAccount.setVisible(options.manageAccountAvailable)
        signOut.setVisible(options.signOutAvailable)
    }

    override fun close() {
        // The check keeps finish from being called again on an activity that is already finishing.
        if (!activity.isFinishing) {
            activity.finish()
        }
    }
}
