/*
 * Draws a short text centred on a filled oval or rectangle, with an optional outline in the text
 * colour. The Builder collects colours, sizes and boldness, and turns resource ids into pixels
 * through its Context. build passes the builder itself to the drawable, which reads the border
 * width and font size from it at draw time, so later builder changes still affect them. The text
 * size falls back to the bounds when it is not set.
 */
package com.talnemex.textdrawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.Shape
import androidx.core.content.ContextCompat

/**
 * A letter drawn centred on a round or square background of one colour, with an optional border
 * in the text colour. Sizes are in pixels; -1 takes the bounds.
 */
class TextDrawable private constructor(shape: Shape, private val config: Builder) : ShapeDrawable(shape) {
    private val text = config.text
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = config.textColor
        textAlign = Paint.Align.CENTER
        typeface = if (config.bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = config.textColor
        style = Paint.Style.STROKE
        strokeWidth = config.borderWidth.toFloat()
    }

    /**
     * The inherited fill paint gets the background colour, and super.draw paints the shape with
     * it.
     */
    init {
        paint.color = config.backgroundColor
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val r = bounds
        if (config.borderWidth > 0) {
            // Insets by half the stroke so the border, centred on its path, stays inside the
            // bounds: a 4px border is drawn 2px in from each edge.
            val half = config.borderWidth / 2f
            if (shape is OvalShape) canvas.drawOval(r.left + half, r.top + half, r.right - half, r.bottom - half, borderPaint)
            else canvas.drawRect(r.left + half, r.top + half, r.right - half, r.bottom - half, borderPaint)
        }
        // Without a font size the text is half the shorter side, for example 48px for 96x120
        // bounds.
        textPaint.textSize = if (config.fontSize > 0) config.fontSize.toFloat() else minOf(r.width(), r.height()) / 2f
        // ascent is negative, so subtracting half of descent+ascent moves the baseline down and
        // centres the glyphs vertically in the bounds.
        canvas.drawText(text, r.exactCenterX(), r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
    }

    /**
     * -1 by default, which Drawable treats as no intrinsic size.
     */
    override fun getIntrinsicWidth() = config.width

    override fun getIntrinsicHeight() = config.height

    class Builder internal constructor(private val context: Context) {
        internal var text = ""
        internal var textColor = 0xFFFFFFFF.toInt()
        internal var backgroundColor = 0xFF9E9E9E.toInt()
        internal var width = -1
        internal var height = -1
        internal var fontSize = -1
        internal var borderWidth = 0
        internal var bold = false

        /**
         * Both return the builder unchanged, so they only mark a call chain.
         */
        fun beginConfig() = this
        fun endConfig() = this
        fun textColor(color: Int) = apply { textColor = color }
        fun textColorRes(res: Int) = textColor(ContextCompat.getColor(context, res))
        fun backgroundColorRes(res: Int) = apply { backgroundColor = ContextCompat.getColor(context, res) }
        fun sizePix(width: Int, height: Int) = apply { this.width = width; this.height = height }
        fun size(widthRes: Int, heightRes: Int) = sizePix(pixels(widthRes), pixels(heightRes))
        fun fontSizeRes(res: Int) = apply { fontSize = pixels(res) }
        fun withBorderRes(res: Int) = apply { borderWidth = pixels(res) }
        fun bold() = apply { bold = true }
        fun buildRect(text: String) = build(text, RectShape())
        fun buildRound(text: String) = build(text, OvalShape())

        private fun pixels(res: Int) = context.resources.getDimensionPixelSize(res)

        private fun build(text: String, shape: Shape): TextDrawable {
            this.text = text
            return TextDrawable(shape, this)
        }
    }

    companion object {
        fun builder(context: Context) = Builder(context)
    }
}
