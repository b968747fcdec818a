/*
 * Builds a TournamentTableViewHolder without setting any column width, giving it a
 * DiffAdapterUtilsHorizontalTournamentTableClick that holds this factory and, through it, the
 * adapter.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.viewholders.TournamentTableViewHolder

class DiffAdapterUtilsHorizontalTournamentTable(val outer: DiffAdapterUtilsHorizontalAdapter) : (Unit, View) -> TournamentTableViewHolder {
    override fun invoke(receiver: Unit, itemView: View): TournamentTableViewHolder {
        return TournamentTableViewHolder(itemView, DiffAdapterUtilsHorizontalTournamentTableClick(this))
    }
}
