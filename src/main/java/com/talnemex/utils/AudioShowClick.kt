/*
 * Opens audioshow details for a clicked item by passing its id to the router of the factory that
 * created this handler.
 */
package com.talnemex.utils

import com.talnemex.v3.items.ShortAudioshowItem

internal class AudioShowClick(val factory: AudioShowFactory) : ((ShortAudioshowItem) -> Unit) {
    override fun invoke(item: ShortAudioshowItem) {
        factory.router.showAudioshowDetails(item.id)
    }
}
