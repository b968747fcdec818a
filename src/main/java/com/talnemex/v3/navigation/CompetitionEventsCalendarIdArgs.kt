/*
 * Writes the competition id under "id" through putSerializable, which accepts it because String is
 * Serializable.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class CompetitionEventsCalendarIdArgs(private val competitionId: String) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putSerializable("id", competitionId)
    }
}
