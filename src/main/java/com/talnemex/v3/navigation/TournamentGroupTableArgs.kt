/*
 * Fills a Bundle with competition and stage ids plus a nullable table id, which goes under the
 * group_id key.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class TournamentGroupTableArgs(
    private val competitionId: String,
    private val stageId: String,
    private val tableId: String?
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("competition_id", competitionId)
        bundle.putString("stage_id", stageId)
        bundle.putString("group_id", tableId)
    }
}
