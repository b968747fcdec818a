/*
 * Binds a video-on-demand details header: click callbacks are wired once at construction, and each
 * update call shows or hides the bookmark, vote and download controls and fills the rating, year
 * and country, genre, catalog and studio texts. After the controls are set, the horizontal chain
 * headed by voteUp in the action row is switched between packed and spread-inside, depending on
 * whether downloads and bookmarks are both hidden. A cached flag holds the last applied style, so
 * the ConstraintSet is only rebuilt when that state changes.
 */
package com.talnemex.v3.holders

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.talnemex.kotlin.extensions.constraint.from
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.smartphone.R
import com.talnemex.utils.ContentDetailsUtils
import com.talnemex.v3.items.BaseVodInfo
import com.talnemex.v3.items.DownloadState
import com.talnemex.v3.items.VoteItem
import com.talnemex.v3.items.WatchAvailabilityState

/**
 * Every callback defaults to a no-op, so tapping a control whose callback was not passed does
 * nothing.
 */
class VodDetailsHeaderHolder(
    itemView: View,
    addToBookmarks: () -> Unit = {},
    removeFromBookmarks: () -> Unit = {},
    voteUp: () -> Unit = {},
    voteDown: () -> Unit = {},
    onDownloadClick: (DownloadState) -> Unit = {}
) {
    private val context: Context get() = actionsRow.context

    private val bookmarkContainer: FrameLayout = itemView.findViewById(R.id.bookmarkContainer)
    private val addBookmarkView: ImageView = itemView.findViewById(R.id.addBookmark)
    private val removeBookmarkView: ImageView = itemView.findViewById(R.id.removeBookmark)
    private val ratingsView: TextView = itemView.findViewById(R.id.ratings)
    private val yearAndCountriesView: TextView = itemView.findViewById(R.id.yearAndCountries)
    private val genresView: TextView = itemView.findViewById(R.id.headerGenres)
    private val catalogNameView: TextView = itemView.findViewById(R.id.catalogName)
    private val studiosView: TextView = itemView.findViewById(R.id.studios)
    private val voteUpView: ImageView = itemView.findViewById(R.id.voteUp)
    private val voteDownView: ImageView = itemView.findViewById(R.id.voteDown)
    private val actionsRow: ConstraintLayout = itemView.findViewById(R.id.actionsRow)
    // Gets the same two views that init gives click listeners to.
    private val voteViewHolder = VoteViewHolder(
        plus = itemView.findViewById(R.id.voteUp),
        minus = itemView.findViewById(R.id.voteDown)
    )

    // All three icons are looked up inside downloadsContainer, so their ids only need to be unique
    // within it.
    private val downloadStateHolder = DownloadStateHolder(
        container = itemView.findViewById<FrameLayout>(R.id.downloadsContainer),
        download = itemView.findViewById<FrameLayout>(R.id.downloadsContainer)
            .findViewById<ImageView>(R.id.download),
        downloaded = itemView.findViewById<FrameLayout>(R.id.downloadsContainer)
            .findViewById<ImageView>(R.id.downloaded),
        expired = itemView.findViewById<FrameLayout>(R.id.downloadsContainer)
            .findViewById<ImageView>(R.id.downloadExpired),
        onClick = { onDownloadClick(it) }
    )

    // Starts false, so the layout's own chain style stays until an update first finds both
    // downloads and bookmarks hidden.
    private var lastActionsStatePacked = false //neither downloads nor bookmarks are shown
    // Resolved once and passed to the ratings formatter on every update.
    private val titleColor = ContextCompat.getColor(itemView.context, R.color.title_color)

    init {
        addBookmarkView.setOnClickListener { addToBookmarks() }
        removeBookmarkView.setOnClickListener { removeFromBookmarks() }
        voteUpView.setOnClickListener { voteUp() }
        voteDownView.setOnClickListener { voteDown() }
    }

    fun update(
        info: BaseVodInfo,
        bookmarksEnabled: Boolean = false,
        isFavorite: Boolean = false,
        isVoteEnabled: Boolean = false,
        vote: VoteItem? = null,
        downloadState: DownloadState? = null,
        watchAvailabilityState: WatchAvailabilityState? = null
    ) {
        updateBookmarkViews(bookmarksEnabled, isFavorite)
        voteViewHolder.setVoteImagesState(isVoteEnabled, vote)
        // Without both states the download holder keeps its previous state, and that older
        // visibility still feeds the compact check below.
        if (downloadState != null && watchAvailabilityState != null) {
            downloadStateHolder.update(downloadState, watchAvailabilityState)
        }
        // Must run after the bookmark and download updates, because it reads the visibility they
        // just set.
        applyActionRowConstraintsIfNeeded()

        ratingsView.setTextOrHide(ContentDetailsUtils.getAllRatings(info, titleColor))
        // For example, year 2004 with countries [A, B] gives "2004, A", while a null year and no
        // countries give an empty string.
        yearAndCountriesView.setTextOrHide(listOfNotNull(
            info.productionYear?.let { it.toString() },
            info.countries.firstOrNull()
        ).joinToString())
        genresView.setTextOrHide(info.genres.joinToString())
        catalogNameView.setTextOrHide(info.catalogName)
        studiosView.setTextOrHide(info.studios.joinToString())
    }

    private fun updateBookmarkViews(
        showBookmarks: Boolean,
        isFavorite: Boolean
    ) {
        // When bookmarks are disabled only the container is hidden, and the inner icons keep their
        // last visibility.
        if (showBookmarks) {
            addBookmarkView.visible = !isFavorite
            removeBookmarkView.visible = isFavorite
            bookmarkContainer.visible = true
        } else {
            bookmarkContainer.visible = false
        }
    }

    private fun applyActionRowConstraintsIfNeeded() {
        // Compact only when both groups are hidden, leaving the vote buttons alone in the row.
        val isActionsStateCompact = (!downloadStateHolder.visible && !bookmarkContainer.visible)
        if (isActionsStateCompact != lastActionsStatePacked) {
            // The set is built from actionsRow through the from extension, and only voteUp's chain
            // style is changed before it is applied back.
            val modifiedRow = ConstraintSet().from(actionsRow)
            if (isActionsStateCompact) {
                modifiedRow.setHorizontalChainStyle(
                    R.id.voteUp,
                    ConstraintSet.CHAIN_PACKED
                )
            } else {
                modifiedRow.setHorizontalChainStyle(
                    R.id.voteUp,
                    ConstraintSet.CHAIN_SPREAD_INSIDE
                )
            }
            actionsRow.setConstraintSet(modifiedRow)
            // Recorded after applying, so repeated updates in the same state skip the rebuild.
            lastActionsStatePacked = isActionsStateCompact
        }
    }
}
