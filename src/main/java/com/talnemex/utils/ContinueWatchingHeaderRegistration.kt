/*
 * A stateless factory that creates the continue-watching header holder from an inflated view and
 * ignores its Unit data argument.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.androidtv.holders.ContinueWatchingHeaderViewHolder

internal object ContinueWatchingHeaderRegistration : (Unit, View) -> ContinueWatchingHeaderViewHolder {
    override fun invoke(data: Unit, view: View) = ContinueWatchingHeaderViewHolder(view)
}
