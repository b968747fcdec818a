/*
 * A stateless singleton that wraps each View in a StubViewHolder typed to TournamentTableHeader,
 * with no callback or router.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.v3.items.TournamentTableHeader

internal object TournamentTableHeaderCreator : (Unit, View) -> StubViewHolder<TournamentTableHeader> {
    override fun invoke(receiver: Unit, it: View) = StubViewHolder<TournamentTableHeader>(it)
}
