/*
 * Passes the competition id and the stage id under separate keys. Both are required strings.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class RouterImplShowSingleTableStage1(private val competitionId: String, private val stageId: String) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("competition_id", competitionId)
        bundle.putString("stage_id", stageId)
    }
}
