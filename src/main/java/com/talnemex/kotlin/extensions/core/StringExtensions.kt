/*
 * Turns nullable strings into styled text, giving null for null or blank input and parsing the
 * rest as HTML. One variant also adds links, and iterables can be joined into immutable spanned
 * text.
 */
package com.talnemex.kotlin.extensions.core

import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.URLSpan
import android.text.util.Linkify

fun String?.toSpannedHtml(): Spanned? = takeIf { it?.isBlank() == false }?.let { Html.fromHtml(it) }

fun String?.toLinkifiedSpannableString(): SpannableString? = takeIf { it?.isBlank() == false }?.let { Html.fromHtml(it) }?.let { spanned ->
    SpannableString(spanned).apply {
        Linkify.addLinks(this, Linkify.WEB_URLS or Linkify.PHONE_NUMBERS or Linkify.EMAIL_ADDRESSES or Linkify.MAP_ADDRESSES)
        // Linkify.addLinks with a nonzero mask drops any existing URLSpans, so the anchors from
        // the parsed HTML are copied back at their original ranges.
        spanned
            .getSpans(0, spanned.length, URLSpan::class.java)
            .forEach { setSpan(it, spanned.getSpanStart(it), spanned.getSpanEnd(it), 0) }
    }
}

/**
 * Building into a SpannableStringBuilder keeps the spans of any Spanned elements, and the default
 * limit of -1 joins every element.
 */
inline fun <T> Iterable<T>.joinToSpannedString(
    separator: CharSequence = ", ",
    prefix: CharSequence = "",
    postfix: CharSequence = "",
    limit: Int = -1,
    truncated: CharSequence = "...",
    noinline transform: ((T) -> CharSequence)? = null
): SpannedString =
    SpannedString(joinTo(SpannableStringBuilder(), separator, prefix, postfix, limit, truncated, transform))
