package com.talnemex.v3.view

/**
 * Click handler a list item's layout calls with the item it shows.
 */
interface ItemClickListener {
    fun onItemClick(item: Any)
}
