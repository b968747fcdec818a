/*
 * Drives the action row of a content details screen: a watch button owned by
 * WatchAvailabilityHolder, a trailer button and an optional bookmark orb. updateState is the
 * single entry point. It stores the trailer and favorite flag for the click listeners set in init
 * and refreshes the watch button unless availability actions are hidden. It then swaps the
 * favorite icon, moves focus to the watch button if it just appeared, and shows the focus eater
 * when nothing focusable is visible or availability is loading.
 */
package com.talnemex.androidtv.holders

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.items.TrailerItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.BaseImageView

class ContentDetailsActionsHolder(
        private val rootView: ViewGroup,
        private val router: Router,
        @DrawableRes private val removeFromFavoritesIconRes: Int? = null,
        @DrawableRes private val addToFavoritesIconRes: Int? = null,
        @StringRes watchTextRes: Int = R.string.watch,
        onPlayClick: () -> Unit,
        private val addToFavorites: () -> Unit = {},
        private val removeFromFavorites: () -> Unit = {},
        private val bookmarkOrb: ImageView? = null,
        hideAvailabilityActions: Boolean = false,
        poster: BaseImageView? = null,
        logo: BaseImageView? = null
) {
    // Latest values from updateState, read by the click listeners at click time, so a click before
    // the first updateState does nothing.
    private var lastTrailer: TrailerItem? = null
    private var lastFavorite: Boolean? = null

    private val trailerButton: Button = rootView.findViewById(R.id.trailer)
    private val actionsFocusEater: View = rootView.findViewById(R.id.focusEater)
    private val availabilityHolder = WatchAvailabilityHolder(
            rootView.findViewById(R.id.watch),
            router,
            watchTextRes,
            onPlayClick,
            poster,
            logo
    )

    // Fixed at construction, with a null bookmarkOrb left out; used to check whether focus sits in
    // this row and whether any action is visible.
    private val focusableActions: List<View> = listOfNotNull(availabilityHolder.watchButton, trailerButton, bookmarkOrb)


    init {
        bookmarkOrb?.let { CardFocusHelper(it, 1.3f, false, onFocusChanged = ::onFocusChanged) }
        trailerButton.setOnClickListener { lastTrailer?.let(router::showTrailerPlayer) }
        bookmarkOrb?.setOnClickListener {
            // With no known favorite state the orb click is ignored.
            when (lastFavorite) {
                true -> removeFromFavorites()
                false -> addToFavorites()
                null -> Unit
            }
        }
    }

    private val hideAvailabilityActions: Boolean = hideAvailabilityActions

    fun updateState(
            availability: WatchAvailabilityState,
            playableInfo: PlayableContentInfo? = null,
            trailer: TrailerItem? = null,
            favorite: Boolean? = null
    ) {
        // Taken before the availability update so a hidden-to-visible change of the watch button
        // can be detected.
        val prevState = availabilityHolder.watchButton.visible
        lastTrailer = trailer
        lastFavorite = favorite
        if (!hideAvailabilityActions) {
            availabilityHolder.updateState(availability, playableInfo)
        }
        updateFavoriteAction(favorite)
        focusWatchActionIfAppeared(prevState)
        trailerButton.visible = trailer != null
        // Shown while loading even if some action is visible.
        actionsFocusEater.visible = !focusableActions.any { it.visible } || availability == WatchAvailabilityState.Loading
    }

    private fun updateFavoriteAction(isFavorite: Boolean?) {
        // true shows the remove icon, false the add icon; a null state or a missing icon resource
        // hides the orb.
        val iconRes = when (isFavorite) {
            true -> removeFromFavoritesIconRes
            false -> addToFavoritesIconRes
            null -> null
        }
        if (iconRes != null) {
            bookmarkOrb?.setImageResource(iconRes)
            bookmarkOrb?.visible = true
        } else {
            bookmarkOrb?.visible = false
        }
    }

    private fun onFocusChanged(focused: Boolean) {
        val resId = if (focused) R.color.leanback_favorite_star_focused else R.color.leanback_favorite_star
        bookmarkOrb?.also { button -> button.setColorFilter(ContextCompat.getColor(button.context, resId)) }
    }

    // Example: the trailer button has focus and the watch button goes from hidden to visible, so
    // focus moves to the watch button; focus outside this row is left alone.
    private fun focusWatchActionIfAppeared(prevState: Boolean) =
            if (!prevState && availabilityHolder.watchButton.visible && focusableActions.any { it.isFocused })
                availabilityHolder.watchButton.requestFocus()
            else Unit
}
