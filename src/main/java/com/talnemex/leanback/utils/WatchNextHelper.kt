/*
 * Adds partly watched movies and episodes to the home-screen Watch Next row.
 * addToWatchNextIfNeeded requires home-screen channels, a supported type, a positive duration and
 * a positive position. sendWatchNextIntent then turns the content into a recommendation item and
 * passes it to RecommendationManager along with the last started activity.
 */
package com.talnemex.leanback.utils

import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.recommendations.HomeScreenRecommendationItem
import com.talnemex.recommendations.RecommendationManager
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.items.PlayableContent

object WatchNextHelper {
    private val SUPPORTED_TYPES = setOf(PlayableContent.Type.MOVIE, PlayableContent.Type.EPISODE)

    fun addToWatchNextIfNeeded(playable: PlayableContent, progress: PlayerProgress.Vod) {
        if (RecommendationManager.homeScreenChannelsNeeded() && SUPPORTED_TYPES.contains(playable.type) && progress.durationMs > 0) {
            LogTv.d(this, "onPlayerReleased(), adding to watch next, progress = $progress content $playable")
            if (progress.positionMs > 0) {
                sendWatchNextIntent(progress.durationMs, progress.positionMs, playable)
            }
        }
    }

    private fun sendWatchNextIntent(contentDuration: Int, playbackPosition: Int, playable: PlayableContent?) {
        LastStartedActivityLink.getActivity()?.let { activity ->
            if (contentDuration > 0 && playbackPosition > 0) {
                val item = playable.toRecommendationItem()
                item?.let {
                    RecommendationManager.updateWatchNext(activity, it, contentDuration, playbackPosition)
                }
            }
        }
    }

    /**
     * Null content gives null; a missing title or subtitle becomes an empty string, and the
     * content id fills both the first and the last field.
     */
    private fun PlayableContent?.toRecommendationItem(): HomeScreenRecommendationItem? = this?.let { playable ->
        HomeScreenRecommendationItem(
                playable.id,
                playable.title ?: "",
                when (playable.type) {
                    PlayableContent.Type.CHANNEL -> HomeScreenRecommendationItem.Type.CHANNEL
                    PlayableContent.Type.MOVIE -> HomeScreenRecommendationItem.Type.MOVIE
                    PlayableContent.Type.EPISODE -> HomeScreenRecommendationItem.Type.EPISODE
                    else -> HomeScreenRecommendationItem.Type.UNKNOWN
                },
                playable.subtitle ?: "",
                playable.logo,
                playable.preview,
                when (playable.type) {
                    // Gives a category word for each type; only MOVIE and EPISODE reach this from
                    // addToWatchNextIfNeeded, so the CHANNEL and empty branches serve other types.
                    PlayableContent.Type.CHANNEL -> "channels"
                    PlayableContent.Type.MOVIE -> "movies"
                    PlayableContent.Type.EPISODE -> "episodes"
                    else -> ""
                },
                null,
                null,
                null,
                playable.id
        )
    }
}
