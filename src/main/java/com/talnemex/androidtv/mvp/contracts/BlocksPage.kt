/*
 * Contract for a blocks page: the view renders a list of untyped items that may be offline or
 * loading, and exposes a router.
 */
package com.talnemex.androidtv.mvp.contracts

import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.navigation.Router

object BlocksPage {
    interface View {
        val router: Router
        fun renderState(state: MayOfflineOrLoading<List<Any>>)
    }

    /**
     * Has no members, so the view's contract asks nothing of the presenter.
     */
    interface Presenter
}
