/*
 * Channels page made of a channel list, a current-EPG list and a filter.
 */
package com.talnemex.v3.contract

object ChannelsPage {
    interface View {
        val channelsList: ItemsList.View
        val currentEpgList: ItemsList.View
        val filter: Filter.View
    }

    interface Presenter
}
