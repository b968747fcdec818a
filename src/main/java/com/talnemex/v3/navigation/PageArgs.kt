/*
 * Fills a page Bundle whose payload depends on the PageItem kind: a collection page stores its
 * collectionItem under "item", a web page its url and browser flag, any other page itself under
 * "item". Every kind then gets "hide_back" set to true, the clean flag, and "show_welcome_for",
 * which is written even when null.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.PageItem
import java.io.Serializable

internal class PageArgs(
    private val page: PageItem,
    private val clean: Boolean,
    private val showWelcomeFor: String?
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        when (page) {
            is PageItem.Collection -> bundle.putSerializable("item", page.collectionItem as Serializable)
            is PageItem.Web -> {
                bundle.putString("url", page.url)
                bundle.putBoolean("default_browser", page.useExternalBrowser)
            }

            else -> bundle.putSerializable("item", page as Serializable)
        }
        bundle.putBoolean("hide_back", true)
        bundle.putBoolean("clean", clean)
        bundle.putString("show_welcome_for", showWelcomeFor)
    }
}
