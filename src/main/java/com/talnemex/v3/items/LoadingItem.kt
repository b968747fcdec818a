package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/** The row shown at the end of a list while its next part loads. */
object LoadingItem : WithId {
    override val id: String get() = "loading"
}
