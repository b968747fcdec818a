/*
 * Starts audio playback when a radio station is clicked, with no router involved. The station id
 * fills both id and slug, allowedDrms is left empty, and the first genre becomes the subtitle,
 * which is null when the station lists no genres. The intent of the activity returned by
 * LastStartedActivityLink is passed along.
 */
package com.talnemex.utils

import com.talnemex.features.radio.RadioStation
import com.talnemex.smartphone.screens.audioshowPlayer.AudioPlayerStartingHelper
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.items.PlayableContent

object DiffAdapterUtilsHorizontalRadioClick : (RadioStation) -> Unit {

    override fun invoke(radioStation: RadioStation) {
        AudioPlayerStartingHelper.startPlayback(
            PlayableContent(
                id = radioStation.id,
                slug = radioStation.id,
                type = PlayableContent.Type.RADIO_STATION,
                allowedDrms = emptyList(),
                logo = radioStation.logo,
                title = radioStation.name,
                subtitle = radioStation.genres.firstOrNull()
            ),
            LastStartedActivityLink.getActivity().intent
        )
    }
}
