package com.talnemex.incremental.list

/**
 * The items loaded so far, and whether a page is being loaded.
 */
data class ItemsListState<out TItem>(val items: List<TItem>, val isLoading: Boolean) {
    companion object {
        fun <TItem> empty(isLoading: Boolean = true) = ItemsListState<TItem>(emptyList(), isLoading)
    }
}
