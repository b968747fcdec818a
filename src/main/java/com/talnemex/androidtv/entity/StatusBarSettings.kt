/*
 * Global holder for an optional interactor that streams MainScreen status bar states; it stays
 * null until some code assigns it.
 */
package com.talnemex.androidtv.entity

import com.talnemex.androidtv.mvp.contracts.MainScreen
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor

object StatusBarSettings {
    var observeStatusbarStateInteractor: ObservableInteractor<MainScreen.StatusBarState, NoParams>? =
        null
}
