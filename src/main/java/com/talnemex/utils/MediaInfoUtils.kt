/*
 * Turns a playable item and one of its streams into a Cast MediaInfo, and reads identifiers back
 * out of the custom JSON that such a MediaInfo carries. buildMediaInfo picks the stream and
 * metadata types from the item type, adds title, subtitle and three sized images, and attaches the
 * JSON from createCustomData; if that JSON cannot be built, no MediaInfo is returned at all. The
 * extract functions read the "id", "parent_id" and "object" keys that createCustomData writes.
 * Image URLs are requested at sizes derived from the display, and the last segment of each URL
 * path is URL-encoded.
 */
package com.talnemex.utils

import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage
import com.talnemex.app.TvApplication
import com.talnemex.libdeviceutils.DisplayUtils
import com.talnemex.smartphone.R
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.StreamItem
import com.talnemex.widgets.IImageBase
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.HashMap
import java.util.concurrent.TimeUnit

object MediaInfoUtils {
    /**
     * HLS playlist MIME type, used for any protocol not found in PROTOCOL_CONTENT_TYPE_MAP.
     */
    private const val DEFAULT_CONTENT_TYPE = "application/x-mpegURL"
    /**
     * Keys are matched exactly and case-sensitively, so "DASH" or "hls" falls back to
     * DEFAULT_CONTENT_TYPE.
     */
    private val PROTOCOL_CONTENT_TYPE_MAP = HashMap<String, String>().apply {
        put("mss", "application/vnd.ms-sstr+xml")
        put("dash", "application/dash+xml")
    }

    fun buildMediaInfo(
        item: PlayableContent,
        stream: StreamItem
    ): MediaInfo? {
        // Only channels are sent as live streams; every other type, catch-up included, is buffered
        // and seekable.
        val streamType = when (item.type) {
            PlayableContent.Type.CHANNEL -> MediaInfo.STREAM_TYPE_LIVE
            else -> MediaInfo.STREAM_TYPE_BUFFERED
        }

        // This when has no else branch, so adding a PlayableContent.Type value fails to compile
        // until it is mapped here and in createCustomData.
        val metaDataType = when (item.type) {
            PlayableContent.Type.MOVIE -> MediaMetadata.MEDIA_TYPE_MOVIE
            PlayableContent.Type.EPISODE -> MediaMetadata.MEDIA_TYPE_TV_SHOW
            PlayableContent.Type.RADIO_STATION,
            PlayableContent.Type.CHANNEL,
            PlayableContent.Type.AUDIOSHOW,
            PlayableContent.Type.AUDIOSHOW_PART,
            PlayableContent.Type.TRAILER,
            PlayableContent.Type.HIGHLIGHT,
            PlayableContent.Type.NEWS,
            PlayableContent.Type.CATCHUP -> MediaMetadata.MEDIA_TYPE_GENERIC
        }
        val metadata = MediaMetadata(metaDataType)
        item.title?.let { metadata.putString(MediaMetadata.KEY_TITLE, it) }
        item.subtitle?.let { metadata.putString(MediaMetadata.KEY_SUBTITLE, it) }
        // The logo slot falls back to the preview, so an item without a logo still gets an image
        // in that slot.
        fillImages(
            metadata,
            item.preview,
            item.logo ?: item.preview
        )
        val customData = createCustomData(item, stream)
        // customData is null only when createCustomData caught a JSONException, and in that case
        // the caller gets no MediaInfo.
        return if (customData != null) {
            // For example, protocol "dash" gives "application/dash+xml", and "mss" gives the
            // Smooth Streaming type.
            val mimeType = PROTOCOL_CONTENT_TYPE_MAP[stream.protocol] ?: DEFAULT_CONTENT_TYPE
            val builder = MediaInfo.Builder(stream.url)
                .setContentType(mimeType)
                .setStreamType(streamType)
                .setMetadata(metadata)
                .setCustomData(customData)
            builder.build()
        } else {
            null
        }
    }

    private fun createCustomData(item: PlayableContent, stream: StreamItem): JSONObject? {
        try {
            val dataType = when (item.type) {
                PlayableContent.Type.MOVIE -> "movie"
                PlayableContent.Type.CHANNEL -> "channel"
                PlayableContent.Type.EPISODE -> "episode"
                PlayableContent.Type.CATCHUP -> "event"
                PlayableContent.Type.TRAILER -> "trailer"
                PlayableContent.Type.HIGHLIGHT -> "highlight"
                PlayableContent.Type.NEWS -> "news"
                PlayableContent.Type.RADIO_STATION -> "radio_station"
                PlayableContent.Type.AUDIOSHOW,
                PlayableContent.Type.AUDIOSHOW_PART -> "audioshow"
            }
            val customData = JSONObject()
            customData.put("object", dataType)
            customData.put("id", item.id)
            customData.put("parent_id", item.parentId)
            // With org.json, putting a null value removes the key, so an item without a parent omits
            // parent_id, and an unprotected stream omits licenseUrl and protectionSystem.
            customData.put("licenseUrl", stream.licenseServer)
            customData.put("protectionSystem", stream.drmType)
            customData.put("is_live", item.isLive)
            val heartbeat = stream.heartbeat
            if (heartbeat != null) {
                val heartbeatJson = JSONObject()
                heartbeatJson.put("url", heartbeat.url)
                // Whole seconds, truncated: an interval of 1500 ms is sent as 1, and anything
                // under 1000 ms is sent as 0.
                heartbeatJson.put("interval", TimeUnit.MILLISECONDS.toSeconds(heartbeat.intervalMs))
                customData.put("heartbeat", heartbeatJson)
            }
            return customData
        } catch (e: JSONException) {
            LogTv.e("MediaInfoUtils", e)
            return null
        }
    }

    fun extractDataId(info: MediaInfo?): String? {
        // A null MediaInfo or a MediaInfo without custom data returns null without logging.
        val customData = info?.customData ?: return null

        return try {
            // A missing key throws JSONException, which is logged at debug level and gives null.
            customData.getString("id")
        } catch (e: JSONException) {
            LogTv.d("MediaInfoUtils", e)
            null
        }

    }

    fun extractParentId(info: MediaInfo?): String? {
        val customData = info?.customData ?: return null

        return try {
            // This key is absent for items without a parent, so null is the normal result here,
            // not an error.
            customData.getString("parent_id")
        } catch (e: JSONException) {
            LogTv.d("MediaInfoUtils", e)
            null
        }
    }

    fun extractDataType(info: MediaInfo?): String? {
        val customData = info?.customData ?: return null

        return try {
            customData.getString("object")
        } catch (e: JSONException) {
            LogTv.d("MediaInfoUtils", e)
            null
        }

    }

    private fun fillImages(
        metadata: MediaMetadata,
        poster: IImageBase?,
        logo: IImageBase?
    ) {
        // The longer and shorter display sides are used to request a landscape poster and a
        // portrait poster.
        val displaySize = DisplayUtils.getDisplaySize(TvApplication.instance)
        val largeSize = Math.max(displaySize.x, displaySize.y)
        val minSize = Math.min(displaySize.x, displaySize.y)
        val displayWidth = TvApplication.instance.resources.getDimensionPixelSize(
            R.dimen.media_info_logo_size
        )

        // Images are always added in the same order: square logo, landscape poster, portrait
        // poster.
        metadata.addImage(
            makeImage(
                logo, displayWidth, displayWidth
            )
        )
        metadata.addImage(
            makeImage(
                poster, largeSize, minSize
            )
        )
        metadata.addImage(
            makeImage(
                poster, minSize, largeSize
            )
        )
    }

    private fun makeImage(image: IImageBase?, width: Int, height: Int): WebImage {
        // A missing image still adds an entry with an empty Uri, so the metadata always holds
        // exactly three images.
        if (image == null) {
            return WebImage(Uri.EMPTY)
        }
        val url = image.getImageUrl(
            width,
            height,
            ImageView.ScaleType.CENTER_CROP
        )
        return WebImage(
            if (TextUtils.isEmpty(url)) {
                Uri.EMPTY
            } else {
                pathEncode(Uri.parse(url))
            },
            width,
            height
        )
    }

    /**
     * Encodes only the final path segment and keeps the earlier segments as they are; for example
     * "/img/a b.jpg" becomes "/img/a+b.jpg". With no slash, lastIndexOf gives -1, so idx is 0 and
     * the whole path is encoded.
     */
    private fun pathEncode(uri: Uri): Uri {
        var path = uri.encodedPath ?: ""
        val idx = path.lastIndexOf('/') + 1
        try {
            path = path.substring(0, idx) + URLEncoder.encode(path.substring(idx), "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            LogTv.e(this, "pathEncode error $uri $e")
        }

        // Scheme, host and query come from the original uri; only the path is replaced.
        return uri.buildUpon().encodedPath(path).build()
    }
}
