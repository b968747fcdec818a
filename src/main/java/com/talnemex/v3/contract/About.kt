package com.talnemex.v3.contract

import com.talnemex.v3.items.AppInfoItem

object About {
    interface View {
        /**
         * A null command view means the screen does not offer that command.
         */
        val goToWebVersionView: Command.View?
        val privacyPolicyView: Command.View?
        val userAgreementView: Command.View?
        fun showAppInfo(item: AppInfoItem)
        fun showCheckInternetConnectionDialog()
    }

    interface Presenter
}
