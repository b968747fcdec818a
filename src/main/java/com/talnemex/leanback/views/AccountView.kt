/*
 * Shows the account menu on a GuidedScreen and maps each option click to a router or presenter
 * call. The guidance title is set at construction. showLoading replaces the list with a single
 * loading action, and showOptions adds the phone number and the available options. Actions are
 * created once and matched with == in onActionClicked, so these same instances must be passed to
 * updateActions.
 */
package com.talnemex.leanback.views

import androidx.leanback.widget.GuidedAction
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.v3.contract.Account
import com.talnemex.v3.contract.AccountOptions
import com.talnemex.v3.navigation.Router

class AccountView(
        screen: GuidedScreen,
        override val router: Router
) : GuidedMvpView<Account.Presenter>(screen), Account.View {
    private val subscriptions = textAction(R.string.subscriptions)

    private val cards = textAction(R.string.my_cards)
    private val manageAccount = textAction(R.string.manage_account)
    private val changePassword = textAction(R.string.change_password)
    private val signOut = textAction(R.string.logout)
    private val security = textAction(R.string.security)
    private val promo = textAction(R.string.promo)

    init {
        screen.updateGuidance(
                Guidance(
                        title = resources.getString(R.string.account)
                )
        )
    }

    override fun onActionClicked(action: GuidedAction) {
        when (action) {
            subscriptions -> router.subscriptions()
            cards -> presenter?.openCardsList()
            manageAccount -> presenter?.openManageAccountScreen()
            changePassword -> presenter?.openChangePasswordScreen()
            signOut -> presenter?.signOut()
            security -> presenter?.openSecurity()
            promo -> presenter?.openPromoCode()
            else -> super.onActionClicked(action)
        }
    }

    override fun showLoading() {
        screen.updateActions(listOf(loadingAction()))
    }

    override fun showOptions(options: AccountOptions) {
        screen.updateGuidance(
                Guidance(
                        title = resources.getString(R.string.account),
                        description = options.phone
                )
        )
        // Subscriptions, cards and account management appear only when their flags allow; takeIf
        // yields null otherwise and filterNotNull drops it. For example, with only
        // myCardsAvailable true the list is cards, security, promo, changePassword, signOut.
        screen.updateActions(
                listOf(
                        subscriptions.takeIf { options.subscriptionsAvailable },
                        cards.takeIf { options.myCardsAvailable },
                        manageAccount.takeIf { options.manageAccountAvailable },
                        security,
                        promo,
                        changePassword,
                        signOut
                ).filterNotNull()
        )
    }

    override fun close() {
        // Skips finish when the activity is already finishing, so a repeated close does nothing.
        screen.activity.takeIf { !it.isFinishing }?.finish()
    }
}
