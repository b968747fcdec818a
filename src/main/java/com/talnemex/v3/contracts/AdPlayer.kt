/*
 * The view renders an AdPlayerState; the presenter interface declares no methods.
 */
package com.talnemex.v3.contracts

import com.talnemex.ad.AdPlayerState

object AdPlayer {
    interface View {
        fun renderState(state: AdPlayerState)
    }

    interface Presenter
}
