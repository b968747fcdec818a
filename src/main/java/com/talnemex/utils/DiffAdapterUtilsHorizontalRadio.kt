/*
 * Radio holder factory that is a singleton with no outer link; it sizes the item to
 * poster_span_count columns and hands every holder the same shared click object.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.radio.holders.RadioStationViewHolder

object DiffAdapterUtilsHorizontalRadio : (Unit, View) -> RadioStationViewHolder {
    override fun invoke(receiver: Unit, itemView: View): RadioStationViewHolder {
        DiffAdapterUtils.setWidthByColumnCount(itemView, R.integer.poster_span_count)
        return RadioStationViewHolder(itemView, DiffAdapterUtilsHorizontalRadioClick)
    }
}
