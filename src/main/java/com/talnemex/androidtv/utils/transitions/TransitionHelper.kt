/*
 * Holds shared transition-name constants and names a view's transition after its numeric id.
 */
package com.talnemex.androidtv.utils.transitions

import android.view.View

object TransitionHelper {
    const val poster = "poster"
    const val preview = "preview"
    const val marker = "marker"
    const val logo = "logo"
    const val firstFlag = "firstFlag"
    const val secondFlag = "secondFlag"
    const val catalogLogo = "catalogLogo"

    fun setViewIdAsTransitionName(view: View) {
        // For example, a view with id 42 gets the transition name "42".
        view.transitionName = view.id.toString()
    }
}
