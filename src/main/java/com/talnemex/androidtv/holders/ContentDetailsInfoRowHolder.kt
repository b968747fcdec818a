/*
 * Shows or hides a labelled info row as one unit: null or blank text hides both title and value
 * views, and allViews exposes both.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.visible

class ContentDetailsInfoRowHolder(
        private val title: View,
        private val textView: TextView) {
    fun setText(text: String?) {
        title.visible = !text.isNullOrBlank()
        textView.visible = !text.isNullOrBlank()
        textView.text = text
    }

    val allViews = listOf(title, textView)
}
