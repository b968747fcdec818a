/*
 * Wraps each view in an OnAirChannelViewHolder whose new OnAirChannelClick sends clicks through
 * this factory's router; the Unit receiver is ignored.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.OnAirChannelViewHolder

internal class OnAirChannelFactory(val router: Router) : (Unit, View) -> OnAirChannelViewHolder {
    override fun invoke(receiver: Unit, view: View) = OnAirChannelViewHolder(view, OnAirChannelClick(this))
}
