/*
 * Creates highlight view holders whose click callback passes the tapped highlight to the grid
 * configurer's router so it is shown.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.viewholders.HighlightItemViewHolder

internal class HighlightItemRegistration(
        private val outer: VerticalGridAdapterConfigurer
) : (Unit, View) -> HighlightItemViewHolder {
    override fun invoke(data: Unit, view: View): HighlightItemViewHolder {
        return HighlightItemViewHolder(view) { outer.router.showHighlight(it) }
    }
}
