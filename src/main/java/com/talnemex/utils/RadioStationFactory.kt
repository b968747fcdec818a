/*
 * A single shared factory that wraps each view in a RadioStationViewHolder with the shared
 * RadioStationClick; it needs no router.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.smartphone.features.radio.holders.RadioStationViewHolder

internal object RadioStationFactory : (Unit, View) -> RadioStationViewHolder {
    override fun invoke(receiver: Unit, view: View) = RadioStationViewHolder(view, RadioStationClick)
}
