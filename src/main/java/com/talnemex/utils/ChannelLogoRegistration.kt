/*
 * Builds the channel logo view holder for a grid adapter, so that tapping a channel opens that
 * channel's details through the configurer's router.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.viewholders.ChannelLogoViewHolder

internal class ChannelLogoRegistration(
        private val outer: VerticalGridAdapterConfigurer
) : (Unit, View) -> ChannelLogoViewHolder {
    override fun invoke(data: Unit, view: View): ChannelLogoViewHolder {
        return ChannelLogoViewHolder(
                view
        ) { channel ->
            outer.router.showChannelDetails(channel.id)
        }
    }
}
