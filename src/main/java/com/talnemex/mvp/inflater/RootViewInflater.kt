package com.talnemex.mvp.inflater

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Inflates a fragment's root view into its container's layout params and remembers it.
 */
class RootViewInflater(private val inflater: LayoutInflater, private val container: ViewGroup?) {
    var rootView: View? = null
        private set

    fun inflateRootView(@LayoutRes layoutRes: Int): View =
        inflater.inflate(layoutRes, container, false).also { rootView = it }
}
