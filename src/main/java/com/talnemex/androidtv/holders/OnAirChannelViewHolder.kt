/*
 * Shows one live TV channel card with its logo, name, current event start time and title, a
 * timeline progress bar, a favorite star and a preview image, and plays the channel's stream
 * inline while the card has focus. bind fills the views from an OnAirChannelItem, then starts or
 * pauses the PlayerView depending on focus. The CardFocusHelper callback recolors the star; on
 * focus gain it reports the position and rebinds the stored item so that the stream starts. The
 * player listener hides the preview when the first frame shows and restores it when playback
 * stops, while clicks and unbind both pause playback.
 */
package com.talnemex.androidtv.holders

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.androidtv.background.setScreenBackgroundWhenFocused
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTransitionKey
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.utils.LogTv
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.PlayerView
import com.talnemex.widgets.TimelineProgressBar

/**
 * The click listener handed to the base holder wraps the caller's listener: it first pauses the
 * inline player, then forwards the item and transited views; with a null listener the click still
 * pauses.
 */
class OnAirChannelViewHolder(
    itemView: View,
    listener: TransitedItemClickListener<OnAirChannelItem>?,
    private val onItemFocused: (Int) -> Unit = {}
) : TypedViewHolder<OnAirChannelItem>(
    itemView,
    object : TransitedItemClickListener<OnAirChannelItem> {
        override fun onClick(item: OnAirChannelItem, transitedViews: List<View>) {
            // The player is found through itemView because instance properties such as playerView
            // cannot be used inside a superclass constructor argument.
            itemView.findViewById<PlayerView>(R.id.playerView).pausePlayer()
            listener?.onClick(item, transitedViews)
        }
    }
) {
    // Last bound item, kept so a focus gain can rebind it and onPlayerStopped can restore its
    // preview; null until the first bind.
    private var channelItem: OnAirChannelItem? = null

    private val logo = itemView.findViewById<BaseImageView>(R.id.logo)
    private val channelName = itemView.findViewById<TextView>(R.id.name)
    private val progress = itemView.findViewById<TimelineProgressBar>(R.id.progress)
    private val preview = itemView.findViewById<BaseImageView>(R.id.preview)
    private val playerView = itemView.findViewById<PlayerView>(R.id.playerView)
    private val favoriteStar: ImageView = itemView.findViewById(R.id.favoritesStar)
    private val eventLabel = itemView.findViewById<TextView>(R.id.event)
    private val cardRoot = itemView.findViewById<ConstraintLayout>(R.id.cardRoot)

    private val focusHelper = CardFocusHelper(itemView, onFocusChanged = ::onFocusChanged)
    // Time format follows the device's locale and 12/24-hour setting, and is used to prefix the
    // event name with its start time.
    private val dateFormat = android.text.format.DateFormat.getTimeFormat(itemView.context)

    override fun bind(item: OnAirChannelItem) {
        channelItem = item
        logo.setImageEntity(item.channel.icon)
        preview.setImageEntity(item.channel.preview)
        channelName.text = item.channel.name
        // Both ends are null when there is no current event.
        progress.showTimeline(item.currentEvent?.startAt?.time, item.currentEvent?.endAt?.time)
        favoriteStar.setVisible(item.channel.favorite)
        itemView.setScreenBackgroundWhenFocused(item.channel.preview)
        // run returns Unit, never null, so the elvis branch runs only when currentEvent is null;
        // an event starting at 18:30 named News gives "18:30 News" under a 24-hour setting,
        // otherwise the unavailable text, otherwise the loading text.
        item.currentEvent?.run {
            eventLabel.text = "${dateFormat.format(startAt)} $name"
        } ?: if (item.scheduleUnavailable) {
            eventLabel.setText(R.string.schedule_unavailable)
        } else {
            eventLabel.setText(R.string.loading_data)
        }

        // The preview is shown again on each bind; onFirstFrameDisplayed hides it once video
        // arrives.
        preview?.visibility = View.VISIBLE

        val channelUrl = item.streamUrl
        // Playback needs both a stream URL and focus; unfocused cards, and focused cards without a
        // URL, keep the player paused.
        if (channelUrl != null && itemView.isFocused) {
            playerView.startStream(channelUrl, item.channel.id)
        } else {
            playerView.pausePlayer()
        }
    }

    // Pausing before the base unbind stops a recycled card from playing its previous channel.
    override fun unbind() {
        playerView.pausePlayer()
        super.unbind()
    }

    override fun getTransitedViewList(): List<BaseImageView> = listOf(logo)

    private fun onFocusChanged(focused: Boolean) {
        LogTv.d(TAG, "onFocusChanged")
        val favoriteStarFocusedColor = if (focused) {
            R.color.leanback_favorite_star_focused
        } else {
            R.color.leanback_favorite_star
        }
        favoriteStar.setColorFilter(
            ContextCompat.getColor(favoriteStar.context, favoriteStarFocusedColor)
        )
        if (focused) {
            // Because itemView is now focused, rebinding reaches startStream; if nothing has been
            // bound yet, no rebind happens.
            onItemFocused(adapterPosition)
            channelItem?.let(::bind)
        } else {
            playerView.pausePlayer()
        }
    }

    init {
        CardFocusHelper(itemView, onFocusChanged = ::onFocusChanged)
        // The logo is the only view returned by getTransitedViewList, so it is the view the click
        // forwards for the transition.
        logo.setTransitionKey("logo")
        playerView.setListener(object : PlayerView.IPlayerViewListener {
            // Once video is rendering, the preview image is hidden and cleared.
            override fun onFirstFrameDisplayed() {
                preview.visibility = View.INVISIBLE
                preview.setImageEntity(null)
            }

            override fun onPlayerStopped() {
                // With no bound item this passes a null image.
                preview.setImageEntity(channelItem?.channel?.preview)
                preview.visibility = View.VISIBLE
            }
        })
    }

    companion object {
        private const val TAG = "OnAirChannelViewHolder"
    }
}
