/*
 * Creates news view holders and pairs each one with a new NewsClickHandler built from the same
 * grid configurer.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.viewholders.NewsViewHolder

internal class NewsRegistration(
        private val outer: VerticalGridAdapterConfigurer
): (Unit, View) -> NewsViewHolder {
    override fun invoke(data: Unit, view: View): NewsViewHolder {
        return NewsViewHolder(view, NewsClickHandler(outer))
    }
}
