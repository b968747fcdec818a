package com.talnemex.v3.items

import java.io.Serializable

/** The genres, languages and countries a list is narrowed to; an empty set does not narrow. */
data class ContentFilters(
    val languagesIds: Set<String> = emptySet(),
    val countriesIds: Set<String> = emptySet(),
    val genresIds: Set<String> = emptySet()
) : Serializable
