/*
 * Feedback web page; the presenter is told each loaded URL, which may be null.
 */
package com.talnemex.v3.contract

object Feedback {
    interface View {
        val connectionView: Connection.View
        fun showPageByUrl(url: String)
    }

    interface Presenter {
        fun onPageFinished(currentUrl: String?)
    }
}
