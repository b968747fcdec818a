package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/** A plain text header row in a list. */
data class HeaderItem(val text: String) : WithId {
    override val id: String get() = text
}
