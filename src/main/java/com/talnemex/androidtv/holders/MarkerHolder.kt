/*
 * Shows a marker's name, background and text colour on a label, or resets the label when there is
 * no marker.
 */
package com.talnemex.androidtv.holders

import androidx.core.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import com.talnemex.v3.items.Marker

class MarkerHolder(val textView: TextView, val backgroundView: View? = null) {

    fun show(marker: Marker?) {
        textView.visible = marker != null
        textView.text = marker?.let { textView.resources.getString(it.nameRes) }
        val bgResId = marker?.backgroundRes ?: R.drawable.transparent
        (backgroundView ?: textView).setBackgroundResource(bgResId)

        val textColor = ContextCompat.getColor(textView.context, marker?.textColorRes ?: R.color.leanback_primary_text_color)
        textView.setTextColor(textColor)
    }
}
