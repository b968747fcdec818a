/*
 * Adapts the enter-transition helper to an Activity by forwarding postpone and start requests to
 * ActivityCompat for that activity.
 */
package com.talnemex.androidtv.transitions

import android.app.Activity
import androidx.core.app.ActivityCompat

class ActivityEnterTransitionHelper(private val activity: Activity) : EnterTransitionHelper() {
    override fun postponeEnterTransition() {
        ActivityCompat.postponeEnterTransition(activity)
    }

    override fun startPostponedEnterTransition() {
        ActivityCompat.startPostponedEnterTransition(activity)
    }
}
