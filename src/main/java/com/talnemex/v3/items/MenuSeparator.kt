package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/** A divider line between groups of the main menu. */
class MenuSeparator : WithId {
    override val id: String get() = "separator"
}
