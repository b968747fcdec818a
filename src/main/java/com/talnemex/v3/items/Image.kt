/*
 * Turns image DTOs into an Image that serves sized URLs. The companion factories keep DTOs whose
 * type is in one set, drop those missing type, url, width or height, and wrap the rest as
 * InternalImage entries. A size request picks the entry whose aspect ratio is closest, then fills
 * that entry's URL template with the requested size. The chosen index is kept in currentIndex, so
 * each lookup starts from the last choice and a request with zero height returns it.
 */
package com.talnemex.v3.items

import android.widget.ImageView
import com.talnemex.v3.dto.ImageDto
import com.talnemex.widgets.IImageBase
import java.io.Serializable
import kotlin.math.abs
import kotlin.math.max

data class Image(
        val images: List<InternalImage>,
        val isLivePreview: Boolean) : IImageBase, Serializable {
    companion object {
        /**
         * Live preview URLs get a width of at least height times this, e.g. height 200 gives width
         * 380 or more.
         */
        private const val livePreviewAspect = 1.9f
        private const val livePreviewRefreshRateSec = 10
        private const val logoType = "logo"

        private val posterTypes = setOf("poster", "banner_small")
        private val bannerTypes = setOf("banner", "banner_wide", "promo_banner")
        private val previewTypes = setOf("preview", "card_preview", "header_preview")
        private val iconTypes = setOf("icon", "icon_android")
        private val logoTypes = setOf(logoType)
        private val headerTypes = setOf("header")
        private val coverTypes = setOf("cover")

        /**
         * Match the literal {width}, {height} and {crop} placeholders in the URL templates.
         */
        private val widthRegex = Regex("\\{width\\}")
        private val heightRegex = Regex("\\{height\\}")
        private val cropRegex = Regex("\\{crop\\}")

        fun banner(data: List<ImageDto>?) = create(filter(data, bannerTypes))
        fun poster(data: List<ImageDto>?) = create(filter(data, posterTypes))
        fun logo(data: List<ImageDto>?) = create(filter(data, logoTypes))
        fun preview(data: List<ImageDto>?) = create(filter(data, previewTypes))
        fun icon(data: List<ImageDto>?) = create(filter(data, iconTypes))
        fun header(data: List<ImageDto>?) = create(filter(data, headerTypes))
        fun cover(data: List<ImageDto>?) = create(filter(data, coverTypes))

        /**
         * No type filter here: the single DTO is used whatever its type, and refreshRate becomes
         * livePreviewRefreshRateSec.
         */
        fun livePreview(data: ImageDto?) = data?.let { create(listOf(it), isLivePreview = true) }

        fun all(data: List<ImageDto>?) = data?.let { create(it) }

        /**
         * Null or empty input gives null, but a list whose DTOs all fail conversion still gives an
         * Image with an empty images list.
         */
        private fun create(data: List<ImageDto>?, isLivePreview: Boolean = false) =
                data?.takeIf { it.isNotEmpty() }
                        ?.mapNotNull { it.convertImageDto() }
                        ?.let { Image(it, isLivePreview) }

        private fun filter(data: List<ImageDto>?, typeIn: Set<String>) = data?.filter { it.type in typeIn }

        private fun ImageDto.convertImageDto(): InternalImage? {
            val type = this.type ?: return null
            val url = this.url ?: return null
            val width = this.width ?: return null
            val height = this.height ?: return null

            // Zero sizes make aspectDiff rank the entry with Float.MAX_VALUE and make imageUrl
            // skip it.
            return if (isGeneratedPreview(type, width, height)) {
                // If image is generated preview than we treat it as not fit for any size
                // And use it in last turn
                InternalImage(type, url, originalWidth = 0, originalHeight = 0)
            } else {
                InternalImage(type, url, width, height)
            }
        }

        private fun isGeneratedPreview(type: String, width: Int, height: Int): Boolean {
            // 300x300 previews are treated as generated ones
            return type == "preview" && width == 300 && height == 300
        }
    }

    /**
     * Uses the first entry with a known size at that original size; null when every entry has zero
     * sizes.
     */
    override val imageUrl: String?
        get() = images.firstOrNull { it.originalWidth > 0 && it.originalHeight > 0 }?.let {
            it.getSizedUrl(it.originalWidth, it.originalHeight, null)
        }

    override fun getImageUrl(width: Int, height: Int): String? {
        return findImageBySize(width.toFloat(), height.toFloat())?.getSizedUrl(width, height, null)
    }

    override fun getImageUrl(width: Int, height: Int, scaleType: ImageView.ScaleType?): String? {
        return findImageBySize(width.toFloat(), height.toFloat())?.getSizedUrl(width, height, scaleType)
    }

    override val refreshRate: Int
        get() = if (isLivePreview) livePreviewRefreshRateSec else 0

    /**
     * Declared in the body, so equals and hashCode ignore it, yet findImageBySize changes it on
     * every sized request.
     */
    private var currentIndex: Int = 0

    private fun getCurrentImage(): InternalImage = images[currentIndex]

    /**
     * Crop becomes "c" only for CENTER_CROP and is removed otherwise. For
     * "w={width}&h={height}{crop}" at 300x200 with CENTER_CROP the result is "w=300&h=200c", or
     * w=380 for a live preview.
     */
    private fun InternalImage.getSizedUrl(width: Int, height: Int, scaleType: ImageView.ScaleType?): String {
        val fixedWidth = fixWidthIfPreview(width, height)

        return url
                .replace(cropRegex, if (scaleType == ImageView.ScaleType.CENTER_CROP) "c" else "")
                .replace(heightRegex, height.toString())
                .replace(widthRegex, fixedWidth.toString())
    }

    /**
     * Example: width 300, height 200 gives max(300, 380) = 380, while width 500 stays 500.
     */
    private fun fixWidthIfPreview(width: Int, height: Int) = if (isLivePreview) {
        max(width, (height * livePreviewAspect).toInt())
    } else {
        width
    }

    private fun findImageBySize(width: Float, height: Float): InternalImage? {
        return when {
            images.isEmpty() -> null
            // Zero height would make the aspect division meaningless, so the last chosen entry is
            // returned without comparing.
            height == 0f -> getCurrentImage()
            else -> {
                val requestAspect = width / height

                // Starting from the current entry with a strict comparison means it wins ties. If
                // every entry has zero sizes, the current one is kept.
                var bestIndex = currentIndex
                var minDiff = images.aspectDiff(bestIndex, requestAspect)

                // For a 320x180 request (aspect 1.78), entries of 1280x720 and 800x600 differ by
                // about 0 and 0.44, so the first is chosen.
                for (index in images.indices) {
                    val diff = images.aspectDiff(index, requestAspect)
                    if (diff < minDiff) {
                        bestIndex = index
                        minDiff = diff
                    }
                }

                currentIndex = bestIndex
                getCurrentImage()
            }
        }
    }

    private fun List<InternalImage>.aspectDiff(index: Int, requestedAspect: Float): Float {
        return with(this[index]) {
            if (originalHeight > 0 && originalWidth > 0) {
                // The aspect is width over height, e.g. 1280x720 gives 1.78.
                abs(requestedAspect - originalWidth * 1f / originalHeight)
            } else {
                Float.MAX_VALUE //Set max difference to always look up for another image
            }
        }
    }

    /**
     * The url is a template with placeholders. Zero original sizes mark a generated preview.
     */
    data class InternalImage(
            val type: String,
            val url: String,
            val originalWidth: Int,
            val originalHeight: Int) : Serializable
}
