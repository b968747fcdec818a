/*
 * Creates news header view holders, each with its own NewsHeaderClickHandler built from the grid
 * configurer given to this registration.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.viewholders.NewsHeaderViewHolder

internal class NewsHeaderRegistration(
        private val outer: VerticalGridAdapterConfigurer
) : (Unit, View) -> NewsHeaderViewHolder {
    override fun invoke(data: Unit, view: View): NewsHeaderViewHolder {
        return NewsHeaderViewHolder(view, NewsHeaderClickHandler(outer))
    }
}
