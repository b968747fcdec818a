/*
 * Shared sign-in contract covering password, VK, Facebook and phone-number sign-in, with the view
 * handling loading, dialogs, SmartLock resolution and navigation.
 */
package com.talnemex.v3.contract

import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.utils.SmartLock

object SignInBase {
    interface Presenter {
        fun signIn()
        fun signInVK()
        fun signInFB()
        fun signInMsisdn()
    }

    interface View {
        fun close()
        fun setupVisibility(reset: Boolean, registration: Boolean)
        fun goToFbSignIn()
        fun goToVkSignIn()
        fun showAuthorizeByProviderDialog(dialogState: AlertDialogState);
        fun showLoading()
        fun hideLoading()
        /**
         * Passes a SmartLock.Resolvable to the view for it to resolve.
         */
        fun resolveSmartLockException(resolvable: SmartLock.Resolvable)
        fun showMsisdnAuth(number: String)
        fun showMainPage(page: PageItem)

        /**
         * Phone and password inputs are exposed as nested TextInput views rather than as methods.
         */
        val phoneView: TextInput.View
        val passwordView: TextInput.View
    }
}
