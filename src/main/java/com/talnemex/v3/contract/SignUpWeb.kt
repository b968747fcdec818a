/*
 * Sign-up as a web page; the view only loads a URL.
 */
package com.talnemex.v3.contract

object SignUpWeb {
    interface View {
        fun showPageByUrl(url: String)
    }

    interface Presenter
}
