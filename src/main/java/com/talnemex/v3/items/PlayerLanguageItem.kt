package com.talnemex.v3.items

import android.content.res.Resources
import com.talnemex.difflist.WithId
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo
import java.util.Locale

/** An audio or subtitle track by language; title is the language's name in the device's language. */
data class PlayerLanguageItem(override val id: String, val language: String?, val title: String) : WithId {
    companion object {
        /** A track without a language is titled by its own name. */
        fun fromTrack(resources: Resources, track: PlayerTrackInfo): PlayerLanguageItem {
            val language = track.getLanguage()
            val locale = resources.configuration.locales[0]
            val title = language?.takeIf { it.isNotBlank() }
                ?.let { Locale(it).getDisplayLanguage(locale).replaceFirstChar { c -> c.titlecase(locale) } }
                ?: track.name.orEmpty()
            return PlayerLanguageItem(track.id.toString(), language, title)
        }
    }
}
