/*
 * Event details screen rendered from a single item.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.EventDetailsItem

object EventDetails {
    interface View {
        fun renderState(state: EventDetailsItem)
    }

    interface Presenter
}
