/*
 * Wraps each view in a MatchInCollectionViewHolder with a new MatchInfoClick that sends clicks
 * through this factory's router; the Unit receiver is ignored.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.MatchInCollectionViewHolder

internal class MatchInCollectionFactory(val router: Router) : (Unit, View) -> MatchInCollectionViewHolder {
    override fun invoke(receiver: Unit, view: View) = MatchInCollectionViewHolder(view, MatchInfoClick(this))
}
