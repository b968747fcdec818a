package com.talnemex.smartphone.screens.audioshowPlayer

import android.content.Intent
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.navigation.RouterImpl

object AudioPlayerStartingHelper {
    /**
     * Opens the player for the audio content from the screen on top. [returnIntent] is the intent
     * of the screen the playback was started from; the player page needs only the content.
     */
    fun startPlayback(content: PlayableContent, returnIntent: Intent?) {
        val activity = LastStartedActivityLink.getActivity() ?: return
        RouterImpl(activity).showPlayer(content.identity)
    }
}
