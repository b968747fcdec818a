/*
 * Shows or hides a no-internet notice; other contracts embed it as a sub-view.
 */
package com.talnemex.v3.contract

object Connection {
    interface View {
        fun showNoInternetConnection()
        fun hideNoInternetConnection()
    }

    interface Presenter
}
