package com.talnemex.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import com.bikomobile.donutprogress.DonutProgress

/** A DonutProgress ring without the percentage in its middle; the value is shown by a label beside it. */
class DonutProgressNoText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DonutProgress(context, attrs, defStyleAttr) {
    override fun drawText(canvas: Canvas, ring: RectF) = Unit
}
