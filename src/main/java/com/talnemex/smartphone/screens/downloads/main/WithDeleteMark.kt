package com.talnemex.smartphone.screens.downloads.main

import com.talnemex.difflist.WithId

/** A list item wrapped for the downloads lists, where items can be marked for deletion. */
data class WithDeleteMark<T : WithId>(val item: T) : WithId {
    override val id: String get() = item.id
}
