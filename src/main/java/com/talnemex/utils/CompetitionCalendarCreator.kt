/*
 * Builds a CompetitionCalendarViewHolder for a View, passing a callback made from this creator and
 * a lambda that sends its own argument's info to parent.router.showEventPlayerOrDetails.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.viewholders.CompetitionCalendarViewHolder

internal class CompetitionCalendarCreator(
    val parent: SegmentsAdapterBlock
) : (Unit, View) -> CompetitionCalendarViewHolder {
    override fun invoke(receiver: Unit, it: View) = CompetitionCalendarViewHolder(
        it,
        competitionCalendarCallback(this),
        { parent.router.showEventPlayerOrDetails(it.info) }
    )
}
