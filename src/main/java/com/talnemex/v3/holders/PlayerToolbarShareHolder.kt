/*
 * Keeps the player toolbar's share item in step with the content shown. setContent takes the share
 * text from channel, movie, event or series content and uses null for anything else. The item is
 * visible only while there is text, and a click passes the current text to the router's share.
 */
package com.talnemex.v3.holders

import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.PlayerToolbarHolder

class PlayerToolbarShareHolder(
    toolbar: PlayerToolbarHolder,
    private val router: Router
) {
    private var message: String? = null
    private val menuItem = toolbar.share

    init {
        menuItem.addOnClickListener {
            // If no message is set, the click does nothing.
            message?.let(router::share)
        }
    }

    private fun setMessage(value: String?) {
        // The visibility is touched only when the message actually changes, so repeated setContent
        // calls with the same text leave the menu item alone.
        if (message != value) {
            message = value
            menuItem.visible = value != null
        }
    }

    fun setContent(content: PlayerScreen.Content<*>?) {
        setMessage(
            when (content) {
                is PlayerScreen.Content.Channel -> content.item.info.share
                is PlayerScreen.Content.Movie -> content.item.info.share
                is PlayerScreen.Content.Event -> content.item.info.share
                is PlayerScreen.Content.Series -> content.item.info.share
                else -> null
            }
        )
    }
}
