/*
 * Draws the player's current bandwidth short name as transparent lettering cut into an
 * action-button background, and shows or hides the button to match. showActualBandwidth is the
 * only entry point. It keeps the last drawn label so the bitmap is only rebuilt when the name
 * changes. getDrawableWithText turns the drawable into a mutable ARGB bitmap and clears the text
 * pixels from it.
 */
package com.talnemex.androidtv.holders

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import android.text.TextPaint
import android.util.TypedValue
import android.widget.ImageView
import com.talnemex.baselib.app.ApplicationBase
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R

class BandwidthButtonHolder(val button: ImageView) {
    /**
     * Label of the image now on the button; null until the first non-null bandwidth is shown, so
     * the first call always draws.
     */
    private var lastShowLabel: String? = null

    fun showActualBandwidth(actual: PlayerBandwidth?) {
        // A null bandwidth only hides the button; lastShowLabel is kept, so the same name coming
        // back reuses the existing image.
        if (actual == null) {
            button.setVisible(false)
        } else {
            actual.shortName.let {
                // Skips the costly bitmap rebuild when the name is unchanged.
                if (it != lastShowLabel) {
                    lastShowLabel = it
                    button.setImageDrawable(getDrawableWithText(R.drawable.ic_text_action_background, it))
                }
            }
            button.setVisible(true)
        }
    }

    // Cuts the text out of a copy of the drawable; other drawable types are returned unchanged
    private fun getDrawableWithText(@DrawableRes drawableId: Int, text: String): Drawable? {
        val resources = ApplicationBase.getInstance().resources
        val drawable = ContextCompat.getDrawable(ApplicationBase.getInstance(), drawableId)
        // A BitmapDrawable's bitmap is copied as mutable ARGB_8888, so its pixels can be cleared
        // without touching the source bitmap. A VectorDrawable gets an empty bitmap at its
        // intrinsic size.
        val canvasBitmap = when (drawable) {
            is BitmapDrawable -> drawable.bitmap.copy(Bitmap.Config.ARGB_8888, true)
            is VectorDrawable ->
                Bitmap.createBitmap(
                        resources.displayMetrics,
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight,
                        Bitmap.Config.ARGB_8888)
            else -> return drawable
        }
        val canvas = Canvas(canvasBitmap)
        // Only the vector case needs drawing, since the copied bitmap already holds the image.
        if (drawable is VectorDrawable) {
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
        }

        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.textAlign = Paint.Align.LEFT
        paint.typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD)
        paint.letterSpacing = 0.03f
        // The text is 8dp, converted to pixels for the current screen density.
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics)

        val textBounds = Rect()
        paint.getTextBounds(text, 0, text.length, textBounds)
        // CLEAR mode makes every glyph pixel fully transparent instead of painting a colour, so
        // the background shows through the letters.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        // Centres the glyph bounds using integer division. For example, a 48x24 canvas with bounds
        // width 20, left 1, height 8 and bottom 2 gives x = (48-20)/2-1 = 13 and baseline y =
        // (24+8)/2-2+1 = 15.
        canvas.drawText(text, ((canvas.width - textBounds.width()) / 2 - textBounds.left).toFloat(), ((canvas.height + textBounds.height()) / 2 - textBounds.bottom + 1).toFloat(), paint)
        return BitmapDrawable(resources, canvasBitmap)
    }
}
