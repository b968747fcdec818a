/*
 * Audio show holder factory that sizes the item to poster_span_count columns, then builds an
 * AudioShowViewHolder whose click handler holds this factory so it can reach the adapter's router.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.viewholders.AudioShowViewHolder

class DiffAdapterUtilsHorizontalAudioshow(val outer: DiffAdapterUtilsHorizontalAdapter) : (Unit, View) -> AudioShowViewHolder {
    override fun invoke(receiver: Unit, itemView: View): AudioShowViewHolder {
        DiffAdapterUtils.setWidthByColumnCount(itemView, R.integer.poster_span_count)
        return AudioShowViewHolder(itemView, DiffAdapterUtilsHorizontalAudioshowClick(this))
    }
}
