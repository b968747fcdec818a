/*
 * Shows each year option as text by setting the calendar to January 1 of that year (Calendar month
 * 0) and formatting it with UiDateHelper.getYear; for 2021 the calendar holds 1 January 2021.
 */
package com.talnemex.leanback.views

import android.content.Context
import androidx.leanback.widget.GuidedAction

import com.talnemex.utils.UiDateHelper

import java.util.Calendar

class YearSelectionView(title: Int, actionId: Long, context: Context, updateAction: (GuidedAction) -> Unit) :
        SingleChoiceSelectionView<Int>(title, actionId, context, updateAction) {

    override fun optionToText(option: Int): String {
        val calendar = Calendar.getInstance()
        calendar.set(option, 0, 1)
        return UiDateHelper.getYear(calendar.time)
    }
}
