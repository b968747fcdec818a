package com.talnemex.v3.view

import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

/**
 * Holds the activity weakly, so a view kept with its presenter does not leak the activity.
 */
class ViewContextImpl(activity: FragmentActivity) : ViewContext {
    private val activityRef = WeakReference(activity)

    override val activity: FragmentActivity? get() = activityRef.get()
}
