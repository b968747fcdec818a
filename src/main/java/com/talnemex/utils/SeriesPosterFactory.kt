/*
 * Wraps each view in a VodViewHolder typed to ShortSeriesPosterItem, with a new SeriesPosterClick
 * that sends clicks through this factory's router; the Unit receiver is ignored.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.VodViewHolder

internal class SeriesPosterFactory(val router: Router) : (Unit, View) -> VodViewHolder<ShortSeriesPosterItem> {
    override fun invoke(receiver: Unit, view: View) = VodViewHolder(view, SeriesPosterClick(this))
}
