/*
 * Loads playable streams from the API, either directly or through a per-request cache keyed by
 * content and Chromecast flag. Both public load paths go through getStreamWithDeviceLinkCheck. On
 * a "device_not_linked" API error, it links the device and runs the same load once more. Channel
 * loads first resolve the channel's playable content from ChannelsDetailsCache.
 */
package com.talnemex.v3.entities.stream

import com.talnemex.api.Api
import com.talnemex.api.ApiError
import com.talnemex.api.ApiUser
import com.talnemex.cache.ChannelsDetailsCache
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.StreamItem
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import rx.Single

class StreamLoader {
    object StreamsCache {
        data class StreamRequestParams(val content: PlayableContent, val isChromecast: Boolean)

        private val cachesMap = ConcurrentHashMap<StreamRequestParams, RxSingleCache<StreamItem>>()

        fun get(content: PlayableContent, isChromecast: Boolean = false): Single<StreamItem> {
            val key = StreamRequestParams(content, isChromecast)
            /**
             * There is one RxSingleCache per distinct content and Chromecast pair, and data-class
             * equality of the key decides reuse.
             */
            val streamCacheForRequest = cachesMap.getOrPut(key) { createItem(content, isChromecast) }

            return streamCacheForRequest.get()
        }

        fun clear() {
            cachesMap.clear()
        }

        /**
         * Passes 600000 ms (10 minutes) as resetByTimeoutMs, and each load calls loadStream with
         * offline left false.
         */
        private fun createItem(content: PlayableContent, isChromecast: Boolean) = RxSingleCache(
            resetByTimeoutMs = TimeUnit.MINUTES.toMillis(10)
        ) {
            loadStream(
                id = content.id,
                type = content.type,
                allowedDrms = content.allowedDrms,
                isChromecast = isChromecast
            )
        }
    }

    fun loadByChannelIdWithCache(id: String) = getStreamWithDeviceLinkCheck {
        ChannelsDetailsCache.get(id)
            .flatMap {
                // A null channel detail, or missing playable info or content, becomes an
                // IllegalStateException naming the channel id.
                it?.playableInfo?.content?.let { StreamsCache.get(it) }
                    ?: Single.error<StreamItem>(IllegalStateException("No playable content for channel $id"))
            }
    }

    fun loadByContentNoCache(content: PlayableContent, isChromecast: Boolean = false) =
        getStreamWithDeviceLinkCheck {
            loadStream(content.id, content.type, content.allowedDrms, isChromecast)
        }

    private fun getStreamWithDeviceLinkCheck(loadStream: () -> Single<StreamItem>) = loadStream()
        .onErrorResumeNext {
            if (ApiError.hasError(it, "device_not_linked")) {
                // The retry invokes the same lambda, so channel loads go through the caches again.
                // Errors from the retry, including another device_not_linked, are not caught
                // again.
                ApiUser().linkDevice().flatMap { loadStream() }
            } else {
                Single.error(it)
            }
        }

    companion object {
        fun loadStream(
            id: String,
            type: PlayableContent.Type,
            allowedDrms: List<String>,
            isChromecast: Boolean = false,
            offline: Boolean = false
        ): Single<StreamItem> =
            Api().getStream(type.apiType, id, allowedDrms, isChromecast, offline).map { StreamItem.from(it) }

        fun clearCache() {
            StreamsCache.clear()
        }
    }
}
