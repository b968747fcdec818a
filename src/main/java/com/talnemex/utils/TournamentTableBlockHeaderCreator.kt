/*
 * Builds a TournamentTableBlockHeaderViewHolder for a View with a callback made from this creator;
 * the Unit receiver is ignored.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.viewholders.TournamentTableBlockHeaderViewHolder

internal class TournamentTableBlockHeaderCreator(
    val parent: SegmentsAdapterBlock
) : (Unit, View) -> TournamentTableBlockHeaderViewHolder {
    override fun invoke(receiver: Unit, it: View) = TournamentTableBlockHeaderViewHolder(
        it,
        tournamentTableBlockHeaderCallback(this)
    )
}
