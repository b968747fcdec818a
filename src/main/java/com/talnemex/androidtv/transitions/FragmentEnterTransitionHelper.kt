/*
 * Adapts the enter-transition helper to a platform android.app.Fragment by forwarding postpone and
 * start calls to it.
 */
package com.talnemex.androidtv.transitions

import android.app.Fragment
import android.os.Build

class FragmentEnterTransitionHelper(private val fragment: Fragment) : EnterTransitionHelper() {
    override fun postponeEnterTransition() {
        // Below Android O the call is skipped, so postponing and starting do nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            fragment.postponeEnterTransition()
        }
    }

    override fun startPostponedEnterTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            fragment.startPostponedEnterTransition()
        }
    }
}
