package com.talnemex.v3.contract

object SocialSignIn {
    interface View {
        fun showPageByUrl(url: String)
        fun setHasInternetConnection(hasConnection: Boolean)
        fun showMainPage()
        fun closePage()
    }

    interface Presenter {
        /**
         * The Boolean result reports whether the redirect was handled here.
         */
        fun handleRedirect(url: String): Boolean
    }
}
