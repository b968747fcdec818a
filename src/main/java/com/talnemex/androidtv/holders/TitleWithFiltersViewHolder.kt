/*
 * Shows a header title with a comma-separated subtitle naming the selected genre, country and
 * language filter options. Names come from matching selected ids against each option list, and a
 * null filter state leaves the subtitle empty.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView
import com.talnemex.androidtv.items.TitleHeaderWithFilters
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R
import com.talnemex.v3.contract.Filter
import com.talnemex.v3.items.FilterOptionItem

class TitleWithFiltersViewHolder(itemView: View) : TypedViewHolder<TitleHeaderWithFilters>(itemView) {
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val subtitleView: TextView = itemView.findViewById(R.id.subtitle)

    override fun bind(item: TitleHeaderWithFilters) {
        titleView.text = item.title
        subtitleView.text = getActiveOptions(item.filters).joinToString()
    }

    /**
     * Groups come in the order genres, countries, languages. Within each group, names follow the
     * option list, not the selected set.
     */
    private fun getActiveOptions(filters: Filter.State?) = if (filters != null) {
        getActiveFilters(filters.filters.genresIds, filters.options.genres) +
        getActiveFilters(filters.filters.countriesIds, filters.options.countries) +
        getActiveFilters(filters.filters.languagesIds, filters.options.languages)
    } else {
        emptyList<String>()
    }

    /**
     * Ids without a matching option are skipped. Example: active {"b"} with options a→Drama,
     * b→Comedy gives [Comedy].
     */
    private fun getActiveFilters(active: Set<String>, from: List<FilterOptionItem>) =
    from.filter { active.contains(it.id) }.map { it.name }
}
