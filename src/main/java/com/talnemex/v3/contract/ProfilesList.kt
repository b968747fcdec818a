/*
 * Profiles list with loading and connection sub-views; the presenter declares nothing.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ProfileItem

object ProfilesList {
    interface View {
        val loadingIndicatorView: LoadingIndicator.View
        val connectionView: Connection.View
        fun showUsers(users: List<ProfileItem>)
    }

    interface Presenter
}
