/*
 * Formats content-detail lines as "title: value" with only the title styled, and joins the
 * available ratings into one spanned line.
 */
package com.talnemex.utils

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.annotation.ColorInt
import com.talnemex.kotlin.extensions.core.joinToSpannedString
import com.talnemex.lib.R
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.v3.items.BaseVodInfo
import java.util.Locale

object ContentDetailsUtils {
    fun getBoldTitleWithValue(title: String, @ColorInt titleColor: Int, value: String): CharSequence {
        return SpannableStringBuilder().apply{
            append("$title: $value")
            // Spans cover only the title characters: "IMDb" gets 0 to 4, so the colon and the
            // value keep the plain style.
            setSpan(StyleSpan(Typeface.BOLD), 0, title.length, 0)
            setSpan(ForegroundColorSpan(titleColor), 0, title.length, 0)
        }
    }

    fun getBoldTitleWithValue(title: String, value: String): CharSequence {
        return SpannableStringBuilder().apply {
            append("$title: $value")
            setSpan(StyleSpan(Typeface.BOLD), 0, title.length, 0)
        }
    }

    fun ratingString(sourceNameRes: Int, rating: Float?, titleColor: Int): CharSequence? {
        // A null rating gives null, not an empty line; the value has one decimal in the default
        // locale, so 8f becomes "8.0".
        return rating?.let {
            getBoldTitleWithValue(
                    ApplicationBase.getInstance().applicationContext.resources.getString(sourceNameRes),
                    titleColor,
                    String.format(Locale.getDefault(), "%.1f", it)
            )
        }
    }

    /**
     * Order is fixed as IMDb, Kinopoisk, then the app's own user rating; missing ratings are
     * dropped and the rest are joined by two spaces, so the result is empty if none exist.
     */
    fun getAllRatings(info: BaseVodInfo, titleColor: Int): SpannedString =
            listOf(
                    ratingString(R.string.imdb, info.imdbRating, titleColor),
                    ratingString(R.string.kinopoisk, info.kinopoiskRating, titleColor),
                    ratingString(R.string.app_name, info.userRating, titleColor)
            ).filterNotNull().joinToSpannedString(separator = "  ")
}
