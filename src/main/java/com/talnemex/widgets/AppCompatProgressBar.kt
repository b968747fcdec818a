/*
 * Replaces the progress bar's indeterminate drawable with one loaded through ResourcesCompat when
 * the layout sets the styleable attribute; otherwise the ProgressBar default stays.
 */
package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

import androidx.core.content.res.ResourcesCompat

import com.talnemex.lib.R

/**
 * ProgressBar that takes its indeterminate drawable from the indeterminateDrawableCompat attribute
 */
class AppCompatProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        context.obtainStyledAttributes(attrs, R.styleable.appCompatProgressBar, defStyleAttr, 0).run {
            val drawableResId = getResourceId(R.styleable.appCompatProgressBar_indeterminateDrawableCompat, -1)
            // -1 is the fallback passed above, so an absent attribute leaves the default drawable
            // in place.
            if (drawableResId != -1) {
                ResourcesCompat.getDrawable(resources, drawableResId, null)?.let {
                    indeterminateDrawable = it
                }
            }
            // The typed array is recycled whether or not a drawable was found.
            recycle()
        }
    }
}
