/*
 * Builds program event view holders sized by the preview column count, and passes this factory to
 * each holder's click handler.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.viewholders.ProgramEventInfoViewHolder

class ProgramEventHolderFactory(val outer: HorizontalAdapterCreator) : (Unit, View) -> ProgramEventInfoViewHolder {
    override fun invoke(unit: Unit, view: View): ProgramEventInfoViewHolder {
        DiffAdapterUtils.setWidthByColumnCount(view, R.integer.preview_span_count)
        return ProgramEventInfoViewHolder(view, ProgramEventClickHandler(this))
    }
}
