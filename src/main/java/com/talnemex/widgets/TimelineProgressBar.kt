package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Horizontal bar showing how far the current time has gone between an event's start and end (ms).
 * Hidden when a bound is missing or the time is outside the event.
 */
class TimelineProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        max = 100
    }

    fun showTimeline(startAt: Long?, endAt: Long?) {
        val now = System.currentTimeMillis()
        if (startAt == null || endAt == null || endAt <= startAt || now < startAt || now >= endAt) {
            visibility = GONE
        } else {
            progress = ((now - startAt) * 100 / (endAt - startAt)).toInt()
            visibility = VISIBLE
        }
    }
}
