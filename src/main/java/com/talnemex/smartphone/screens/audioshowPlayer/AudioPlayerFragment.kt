package com.talnemex.smartphone.screens.audioshowPlayer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/**
 * The audio player bar at the bottom of the main screen. A click expands or collapses it; the
 * host is told of each change. [forceHide] hides it (the host does so in fullscreen).
 */
class AudioPlayerFragment : Fragment() {
    private var onExpandedChanged: ((Boolean) -> Unit)? = null

    var isExpanded = false
        private set(value) {
            if (field != value) {
                field = value
                onExpandedChanged?.invoke(value)
            }
        }

    var forceHide = false
        set(value) {
            field = value
            view?.visibility = if (value) View.GONE else View.VISIBLE
        }

    fun setOnExpandedChanged(listener: (Boolean) -> Unit) {
        onExpandedChanged = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply {
            visibility = if (forceHide) View.GONE else View.VISIBLE
            setOnClickListener { isExpanded = !isExpanded }
        }
}
