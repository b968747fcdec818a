/*
 * Passes only the event's id under "id", not the whole item, plus the back_to_parent flag as
 * given.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.ProgramEventInfoItem

internal class EventPlayerOrDetailsArgs(
    private val item: ProgramEventInfoItem,
    private val backToParent: Boolean
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("id", item.id)
        bundle.putBoolean("back_to_parent", backToParent)
    }
}
