package com.talnemex.v3.items

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

/** Shows the marker's label, background and text color on view, or hides view without a marker. */
fun Marker?.bind(view: TextView) {
    if (this == null) {
        view.visibility = View.GONE
        return
    }
    view.visibility = View.VISIBLE
    view.setText(nameRes)
    view.setBackgroundResource(backgroundRes)
    view.setTextColor(ContextCompat.getColor(view.context, textColorRes))
}
