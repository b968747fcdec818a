/*
 * Drives the account screen: once a view attaches, it subscribes to the account-options screen
 * state and shows either a loading indicator or the options. It also routes menu actions to other
 * pages. Most pages open through the PageManager singleton, change password through PageUtil, and
 * purchases through the view's router.
 */
package com.talnemex.v3.presenter

import com.talnemex.app.Page
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.pagemanager.PageManager
import com.talnemex.utils.PageUtil
import com.talnemex.v3.contract.Account
import com.talnemex.v3.contract.AccountOptions
import com.talnemex.v3.interactors.core.ObserveScreenStateInteractor
import com.talnemex.v3.interactors.profile.SignOutInteractor
import com.talnemex.v3.interactors.subscriptions.AccountStatusesInteractor
import com.talnemex.v3.items.ScreenStatus

open class AccountPresenter : MvpPresenter<Account.View>(), Account.Presenter {
    private val signOut = SignOutInteractor()
    private val accountOptions = ObserveScreenStateInteractor<AccountOptions>(AccountStatusesInteractor())

    override fun onViewAttached() {
        super.onViewAttached()
        // The subscription is started on every attach, so a reattached view receives the current
        // state again.
        runWhileViewAttached(
            accountOptions.toTask { (status, options) ->
                if (status == ScreenStatus.LOADING) {
                    view?.showLoading()
                } else {
                    // In any other status, null options leave the view as it was.
                    options?.let { view?.showOptions(it) }
                }
            }
        )
    }

    override fun openPromoCode() = PageManager.getInstance().showPage(Page.PROMO_CODE)

    override fun openManageAccountScreen() = PageManager.getInstance().showPage(Page.MANAGE_ACCOUNT)

    override fun openCardsList() = PageManager.getInstance().showPage(Page.CARDS)

    override fun openChangePasswordScreen() = PageUtil.showChangePasswordPage()

    override fun openSecurity() = PageManager.getInstance().showPage(Page.SECURITY)

    override fun signOut() {
        // The view closes only after the sign-out task reports completion.
        runWhileViewAttached(signOut.toTask { onSignOut() })
    }

    override fun openPurchases() {
        withView { router.showUserPurchases() }
    }

    /**
     * Uses view?, so nothing happens if no view is attached when sign-out finishes.
     */
    protected fun onSignOut() {
        view?.close()
    }
}
