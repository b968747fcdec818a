/*
 * Shows or hides a loading sub-view, as ProfilesList uses it.
 */
package com.talnemex.v3.contract

object LoadingIndicator {
    interface View {
        fun show()
        fun hide()
    }

    interface Presenter
}
