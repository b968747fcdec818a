/*
 * Stores the calendar info in a Bundle under the "item" key; the Serializable cast throws if it is
 * not Serializable.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.CompetitionCalendarInfo
import java.io.Serializable

internal class CompetitionEventsCalendarArgs(private val info: CompetitionCalendarInfo) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putSerializable("item", info as Serializable)
    }
}
