/*
 * Starts audio playback of a clicked radio station instead of opening a details screen.
 */
package com.talnemex.utils

import com.talnemex.features.radio.RadioStation
import com.talnemex.smartphone.screens.audioshowPlayer.AudioPlayerStartingHelper
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.items.PlayableContent

internal object RadioStationClick : ((RadioStation) -> Unit) {
    override fun invoke(radioStation: RadioStation) {
        // The station id fills both id slots, with type RADIO_STATION and an empty list; the
        // subtitle is the first genre, or null when genres is empty, and the intent comes from the
        // last started activity.
        AudioPlayerStartingHelper.startPlayback(
            PlayableContent(
                radioStation.id,
                radioStation.id,
                PlayableContent.Type.RADIO_STATION,
                emptyList(),
                radioStation.logo,
                title = radioStation.name,
                subtitle = radioStation.genres.firstOrNull()
            ),
            LastStartedActivityLink.getActivity().intent
        )
    }
}
