/*
 * Fills a video-on-demand details layout from a BaseVodInfo. The constructor looks up the header
 * text views inside rootView and pairs each title view with its value view in a
 * ContentDetailsInfoRowHolder. The init block applies the line limits and transition names. update
 * writes every view and then decides whether readMore is shown. That decision needs the
 * description's computed layout, so it is deferred with post when no layout exists yet. When a
 * callback is given, a click anywhere on rootView calls onReadMoreClick, but only while readMore
 * is visible.
 */
package com.talnemex.androidtv.holders

import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.talnemex.androidtv.utils.transitions.TransitionHelper
import com.talnemex.kotlin.extensions.core.toSpannedHtml
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.items.BaseVodInfo
import java.util.Locale

/**
 * The two line limits default to Int.MAX_VALUE, which means no cap unless the caller passes one. A
 * null onReadMoreClick keeps readMore hidden and installs no click listener on the root.
 */
class VodDetailsInfoHolder(
    private val rootView: ViewGroup,
    private val descriptionMaxLines: Int = Int.MAX_VALUE,
    private val tableValueMaxLines: Int = Int.MAX_VALUE,
    private val onReadMoreClick: (() -> Unit)? = null
) {
    private val resources = rootView.resources
    private val title = rootView.findViewById<TextView>(R.id.title)
    private val originalName = rootView.findViewById<TextView>(R.id.originalName)
    private val yearCountryAndCatalog = rootView.findViewById<TextView>(R.id.yearAndCountries)

    private val description = rootView.findViewById<TextView>(R.id.description)
    private val readMore = rootView.findViewById<Button>(R.id.readMore)

    private val releaseDate =
        ContentDetailsInfoRowHolder(
            rootView.findViewById(R.id.releaseDateTitle),
            rootView.findViewById(R.id.releaseDateText)
        )
    private val director = ContentDetailsInfoRowHolder(
        rootView.findViewById(R.id.directorTitle),
        rootView.findViewById(R.id.directorText)
    )
    private val story = ContentDetailsInfoRowHolder(
        rootView.findViewById(R.id.storyTitle),
        rootView.findViewById(R.id.storyText)
    )
    private val actors = ContentDetailsInfoRowHolder(
        rootView.findViewById(R.id.actorsTitle),
        rootView.findViewById(R.id.actorsText)
    )
    private val genres = ContentDetailsInfoRowHolder(
        rootView.findViewById(R.id.genresTitle),
        rootView.findViewById(R.id.genresText)
    )
    private val language = ContentDetailsInfoRowHolder(
        rootView.findViewById(R.id.languageTitle),
        rootView.findViewById(R.id.languageText)
    )
    private val ageRestriction = ContentDetailsInfoRowHolder(
        rootView.findViewById(R.id.ageRestrictionsTitle),
        rootView.findViewById(R.id.ageRestrictionsText)
    )
    private val duration = ContentDetailsInfoRowHolder(
        rootView.findViewById(R.id.durationTitle),
        rootView.findViewById(R.id.durationText)
    )
    private val seasonsCountView = ContentDetailsInfoRowHolder(
        rootView.findViewById(R.id.seasonsCountTitle),
        rootView.findViewById(R.id.seasonsCountText)
    )

    /**
     * Flattened list with the five header views first, then each row's views in declaration order;
     * the init block walks it to assign transition names.
     */
    val allViews = listOf(
        title, originalName, yearCountryAndCatalog, description, readMore
    ) + releaseDate.allViews + director.allViews + story.allViews + actors.allViews + genres.allViews +
            language.allViews + ageRestriction.allViews + duration.allViews + seasonsCountView.allViews

    init {
        description.maxLines = descriptionMaxLines
        allViews.forEach { TransitionHelper.setViewIdAsTransitionName(it) }
        // Only the director, story, actors and genres values get tableValueMaxLines; the other
        // rows keep whatever limit the layout gives them.
        updateRowsMaxLines(tableValueMaxLines)
        // The listener sits on rootView rather than on the button, and readMore.visible is read at
        // click time, so clicks made while the button is hidden are ignored.
        onReadMoreClick?.let { onClickListener ->
            rootView.setOnClickListener {
                if (readMore.visible) onClickListener()
            }
        }
    }

    /**
     * Looks the value views up again by id instead of going through the row holders; the ids must
     * match the ones those holders were built with.
     */
    private fun updateRowsMaxLines(maxLines: Int) = with(rootView) {
        findViewById<TextView>(R.id.directorText).maxLines = maxLines
        findViewById<TextView>(R.id.storyText).maxLines = maxLines
        findViewById<TextView>(R.id.actorsText).maxLines = maxLines
        findViewById<TextView>(R.id.genresText).maxLines = maxLines
    }

    /**
     * Lists are joined with joinToString's default ", " separator, so ["A", "B"] becomes "A, B"
     * and an empty list becomes "" rather than null. With the default seasonsCount of 0, the
     * seasons row receives null.
     */
    fun update(info: BaseVodInfo, seasonsCount: Int = 0) {
        title.text = info.name
        originalName.setTextOrHide(info.originalName)
        yearCountryAndCatalog.setTextOrHide(yearCountryAndCatlog(info))
        // The HTML is turned into spanned text and trimmed of surrounding whitespace; if the
        // conversion yields null, null is passed on.
        description.setTextOrHide(info.descriptionHtml.toSpannedHtml()?.trim())
        releaseDate.setText(info.releaseDate?.let { UiDateHelper.getFullDateWithYearAndMonthName(it) })
        director.setText(info.directors.joinToString())
        story.setText(info.writers.joinToString())
        actors.setText(info.actors.joinToString())
        genres.setText(info.genres.joinToString())
        language.setText(info.languages.joinToString())
        ageRestriction.setText(info.ageRestrictionTag)
        duration.setText(formatDuration(info))
        // For example, 3 gives "3", while 0 or any negative count gives null.
        seasonsCountView.setText(seasonsCount.takeIf { seasonsCount > 0 }?.toString())
        // This runs last because it measures the description text set above.
        updateReadMoreState()
    }

    private fun updateReadMoreState() {
        //need to post it to make sure that layout is calculated already
        if (description.layout == null) description.post { updateReadMoreStateInternal() }
        else updateReadMoreStateInternal()
    }

    private fun updateReadMoreStateInternal() {
        // If the layout is still missing when the posted call runs, nothing changes and readMore
        // keeps its previous visibility.
        if (description.layout != null) {
            // Shown only when a callback exists and either the text needs more lines than
            // maxLines, or the laid-out text differs from the full text, as when the displayed
            // text was shortened.
            readMore.visible = onReadMoreClick != null &&
                    (description.lineCount > description.maxLines ||
                            description.text?.toString() != description.layout?.text?.toString())
        }
    }

    /**
     * Example: 95 minutes gives "95 " followed by the R.plurals.minute form for 95. A value of 0
     * or below gives null.
     */
    private fun formatDuration(info: BaseVodInfo): String? {
        return if (info.durationInMinutes > 0) {
            String.format(
                Locale.getDefault(),
                "%d %s",
                info.durationInMinutes,
                resources.getQuantityString(R.plurals.minute, info.durationInMinutes)
            )
        } else null
    }

    /**
     * Joins the parts that are not null with ", ". For year 2019, countries ["FR", "DE"] and no
     * catalog this gives "2019, FR"; only the first country is used. If every part is missing, the
     * result is "" rather than null.
     */
    private fun yearCountryAndCatlog(info: BaseVodInfo): String {
        return listOfNotNull(
            info.productionYear?.let { String.format(Locale.getDefault(), "%d", it) },
            info.countries.firstOrNull(),
            info.catalogName
        ).joinToString()
    }
}
