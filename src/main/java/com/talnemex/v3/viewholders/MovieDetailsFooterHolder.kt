/*
 * Looks up its views once and fills them from a BaseVodInfo on each update. Every credit line goes
 * through setTitled, which drops empty values and joins the rest. The trailer is remembered, so
 * the one click listener set in init plays whatever trailer the last update showed.
 */
package com.talnemex.v3.viewholders

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.talnemex.kotlin.extensions.core.toLinkifiedSpannableString
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.utils.ContentDetailsUtils
import com.talnemex.v3.items.BaseVodInfo
import com.talnemex.v3.items.TrailerItem
import com.talnemex.widgets.BaseImageView

/**
 * The lower part of a movie's (or series') details: description, the credits and facts as
 * "Title: value" lines (each hidden when empty) and the trailer, which plays on click.
 */
class MovieDetailsFooterHolder(itemView: View, onTrailerClick: (TrailerItem) -> Unit) {
    private val description: TextView = itemView.findViewById(R.id.description)
    private val directors: TextView = itemView.findViewById(R.id.directors)
    private val writers: TextView = itemView.findViewById(R.id.writers)
    private val actors: TextView = itemView.findViewById(R.id.actors)
    private val countries: TextView = itemView.findViewById(R.id.countries)
    private val genres: TextView = itemView.findViewById(R.id.genres)
    private val languages: TextView = itemView.findViewById(R.id.languages)
    private val ageRestriction: TextView = itemView.findViewById(R.id.ageRestriction)
    private val trailer: View = itemView.findViewById(R.id.trailer)
    private val trailerPreview: BaseImageView = itemView.findViewById(R.id.trailerPreview)
    private val trailerName: TextView = itemView.findViewById(R.id.trailerName)
    private val titleColor = ContextCompat.getColor(itemView.context, R.color.title_color)
    /**
     * Null when the info has no trailer. A click then does nothing, though the trailer view is
     * hidden in that case.
     */
    private var trailerItem: TrailerItem? = null

    init {
        // Lets the user tap links in the linkified description.
        description.movementMethod = LinkMovementMethod.getInstance()
        trailer.setOnClickListener { trailerItem?.let(onTrailerClick) }
    }

    fun update(info: BaseVodInfo) {
        description.setTextOrHide(info.descriptionHtml.toLinkifiedSpannableString())
        directors.setTitled(R.string.director, info.directors)
        writers.setTitled(R.string.story, info.writers)
        actors.setTitled(R.string.actors, info.actors)
        // Empty names are dropped here as well, so the singular or plural title matches what is
        // shown: ["France", ""] leaves one name and takes the singular title.
        val countryNames = info.countries.filter { it.isNotEmpty() }
        countries.setTitled(if (countryNames.size == 1) R.string.country else R.string.countries, countryNames)
        genres.setTitled(R.string.genre, info.genres)
        languages.setTitled(R.string.language, info.languages)
        // A missing tag becomes an empty list, which leaves the line with no text.
        ageRestriction.setTitled(R.string.age_restrictions, listOfNotNull(info.ageRestrictionTag))
        trailerItem = info.trailer
        trailer.setVisible(info.trailer != null)
        trailerPreview.setImageEntity(info.trailer?.preview)
        trailerName.text = info.trailer?.name
    }

    private fun TextView.setTitled(@StringRes titleRes: Int, values: List<String>) {
        // joinToString joins with ", " by default, so ["A", "", "B"] becomes "A, B". When every
        // value is empty the result is "", and takeIf turns that into null before it is passed to
        // setTextOrHide.
        val value = values.filter { it.isNotEmpty() }.joinToString()
        setTextOrHide(value.takeIf { it.isNotEmpty() }
            ?.let { ContentDetailsUtils.getBoldTitleWithValue(resources.getString(titleRes), titleColor, it) })
    }
}
