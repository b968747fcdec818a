/*
 * A stateless singleton that wraps each View in a TournamentTableRowItemViewHolder, taking no
 * callback or router.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.viewholders.TournamentTableRowItemViewHolder

internal object TournamentTableRowCreator : (Unit, View) -> TournamentTableRowItemViewHolder {
    override fun invoke(receiver: Unit, it: View) = TournamentTableRowItemViewHolder(it)
}
