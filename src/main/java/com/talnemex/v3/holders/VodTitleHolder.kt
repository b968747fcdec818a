package com.talnemex.v3.holders

import android.view.View
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.R
import com.talnemex.v3.items.BaseVodInfo

/** The title block of a movie or series: its name and its original name (empty, so hidden, when the same). */
class VodTitleHolder(itemView: View) {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val originalName: TextView = itemView.findViewById(R.id.originalName)

    fun update(info: BaseVodInfo) {
        title.text = info.name
        originalName.setTextOrHide(info.originalName)
    }
}
