/*
 * Adapts the enter-transition helper to an AndroidX Fragment by forwarding postpone and start
 * calls directly to the fragment.
 */
package com.talnemex.androidtv.transitions

import androidx.fragment.app.Fragment

class CompatFragmentEnterTransitionHelper(private val fragment: Fragment) : EnterTransitionHelper() {
    override fun postponeEnterTransition() {
        fragment.postponeEnterTransition()
    }

    override fun startPostponedEnterTransition() {
        fragment.startPostponedEnterTransition()
    }
}
