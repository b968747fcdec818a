/*
 * Groups the genre, language and country choices offered by a filter.
 */
package com.talnemex.v3.items

import java.io.Serializable

data class FilterOptions(
        val genres: List<FilterOptionItem>,
        val languages: List<FilterOptionItem>,
        val countries: List<FilterOptionItem>
) : Serializable
