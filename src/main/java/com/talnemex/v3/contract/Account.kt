/*
 * Groups the account screen's interfaces: the View shows loading or an AccountOptions, closes and
 * exposes a Router, while the Presenter opens screens and signs out.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.navigation.Router

object Account {
    interface View {
        fun showLoading()
        fun showOptions(options: AccountOptions)
        fun close()
        val router: Router
    }

    interface Presenter {
        fun openCardsList()
        fun openPurchases()
        fun openSecurity()
        fun openPromoCode()
        fun openManageAccountScreen()
        fun openChangePasswordScreen()
        fun signOut()
    }
}
