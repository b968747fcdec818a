/*
 * Maps each marker key to a label string, a background drawable and a text colour. The text colour
 * defaults to the light marker colour.
 */
package com.talnemex.v3.items

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.talnemex.lib.R

enum class Marker(
        val key: String,
        @StringRes val nameRes: Int,
        @DrawableRes val backgroundRes: Int,
        val textColorRes: Int = R.color.marker_text_light) {
    NEW("new", R.string.marker_new, R.drawable.marker_new),
    POPULAR("popular", R.string.marker_popular, R.drawable.marker_popular),
    /**
     * FREE is the only marker that passes the dark text colour instead of the default.
     */
    FREE("free", R.string.marker_free, R.drawable.marker_free, R.color.marker_text_dark),
    FEATURED("featured", R.string.marker_featured, R.drawable.marker_featured),
    SUBSCRIPTION("subscription", R.string.marker_subscription, R.drawable.marker_subscription),
    SOON("soon", R.string.marker_soon, R.drawable.marker_soon)
}
