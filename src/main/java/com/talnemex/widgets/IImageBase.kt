package com.talnemex.widgets

import android.widget.ImageView

/**
 * An image the server can deliver at any size.
 */
interface IImageBase {
    /** The original image. */
    val imageUrl: String?

    fun getImageUrl(width: Int, height: Int): String?

    fun getImageUrl(width: Int, height: Int, scaleType: ImageView.ScaleType?): String?

    /** Seconds after which the image should be loaded again (a live preview); 0 for never. */
    val refreshRate: Int
}
