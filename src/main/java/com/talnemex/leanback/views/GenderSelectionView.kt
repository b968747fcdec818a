/*
 * Specializes the single-choice selection for Gender, labelling each option with its localized
 * display string, or an empty string when that string is null.
 */
package com.talnemex.leanback.views

import android.content.Context
import androidx.leanback.widget.GuidedAction

import com.talnemex.v3.items.Gender

class GenderSelectionView(
        title: Int,
        actionId: Long,
        context: Context,
        updateAction: (GuidedAction) -> Unit
) : SingleChoiceSelectionView<Gender>(title, actionId, context, updateAction) {
    override fun optionToText(option: Gender): String = option.getDisplayString(context).orEmpty()
}
