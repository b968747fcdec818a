/*
 * EULA step contract: the view shows a sentence with links, and the presenter receives acceptance.
 */
package com.talnemex.leanback.contracts

import com.talnemex.utils.SentenceWithLinks

object EulaAcceptance {
    interface View {
        fun showEulaSentence(sentence: SentenceWithLinks)
    }

    interface Presenter {
        fun onEulaAccepted()
    }
}
