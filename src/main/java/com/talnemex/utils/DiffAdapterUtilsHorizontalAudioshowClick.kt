/*
 * Opens audio show details for the clicked item's id through the router of the adapter two outer
 * links up.
 */
package com.talnemex.utils

import com.talnemex.v3.items.ShortAudioshowItem

class DiffAdapterUtilsHorizontalAudioshowClick(val outer: DiffAdapterUtilsHorizontalAudioshow) : (ShortAudioshowItem) -> Unit {
    override fun invoke(show: ShortAudioshowItem) {
        return outer.outer.router.showAudioshowDetails(show.id)
    }
}
