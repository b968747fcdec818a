/*
 * Stores only the news item's identity under "item", not the item itself, cast to Serializable.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.NewsItem
import java.io.Serializable

internal class NewsArgs(private val news: NewsItem) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putSerializable("item", news.identity as Serializable)
    }
}
