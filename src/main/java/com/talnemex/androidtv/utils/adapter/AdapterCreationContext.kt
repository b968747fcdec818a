/*
 * Holds the router and an item-focus callback, which defaults to doing nothing.
 */
package com.talnemex.androidtv.utils.adapter

import com.talnemex.v3.navigation.Router

data class AdapterCreationContext(
    val router: Router,
    val onItemFocused: (Int, Int) -> Unit = { _, _ -> }
)
