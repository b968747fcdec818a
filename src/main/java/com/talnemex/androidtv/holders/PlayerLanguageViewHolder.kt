/*
 * Binds a PlayerLanguage to a menu row that shows its display name and a check mark when it is
 * active. The check mark is tinted once at construction with the menu text color list, so it
 * follows the same state colors as the text. getLanguageName picks the name, routing undetermined
 * tracks to fixed strings and all others through Locale lookups.
 */
package com.talnemex.androidtv.holders

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talnemex.difflist.TypedViewHolder
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R

import java.util.Locale

class PlayerLanguageViewHolder(
        itemView: View,
        onItemClick: (PlayerLanguage) -> Unit
): TypedViewHolder<PlayerLanguage>(itemView, onItemClick) {
    private val name: TextView = itemView.findViewById(R.id.name)
    private val checkedIcon: ImageView = itemView.findViewById(R.id.icon)

    init {
        val menuTextColor = ContextCompat.getColorStateList(name.context, R.color.menu_page_text_color)
        val icon = ContextCompat.getDrawable(name.context, R.drawable.check_mark)
        // Wrapped so DrawableCompat tinting works across API levels; if the color list is missing,
        // the icon stays untinted.
        val wrappedIcon = icon?.let { DrawableCompat.wrap(it) }?.apply {
            menuTextColor?.let { textColor -> DrawableCompat.setTintList(this, textColor) }
        }
        checkedIcon.setImageDrawable(wrappedIcon)
    }

    override fun bind(item: PlayerLanguage) {
        name.text = getLanguageName(item)
        checkedIcon.setVisible(item.active)
    }

    private fun getLanguageName(item: PlayerLanguage): String? {
        return if (item.isUndetermined) {
            getUndeterminedLanguageTitle(item)
        } else {
            getDeterminedLanguageTitle(item)
        }
    }

    private fun getDeterminedLanguageTitle(item: PlayerLanguage): String? {
        // A blank displayLanguage from an unrecognised code counts as missing. For example,
        // trackName "en-US" splits to "en", which gives "English" in an English default locale.
        var determinedLanguageTitle = item.code?.let { Locale(it).displayLanguage }
            ?.takeUnless { it.isBlank() }
        if (determinedLanguageTitle == null) {
            // Falls back to the language part of the track name (before the first "-")
            determinedLanguageTitle = item.trackName?.split("-")?.firstOrNull()
                ?.let { Locale(it).displayLanguage }
                ?.takeUnless { it.isBlank() }
        }
        // If neither lookup resolves, the raw trackName is shown, and it may be null.
        return determinedLanguageTitle ?: item.trackName
    }

    private fun getUndeterminedLanguageTitle(item: PlayerLanguage): String {
        // An undetermined subtitle track reads as the disable-captions entry, and any other type
        // gets the default-language string.
        return if (item.type == PlayerLanguage.Type.SUBTITLES) {
            resources.getString(R.string.disable_cc)
        } else {
            resources.getString(R.string.default_lang)
        }
    }
}
