/*
 * Single-choice selector over ContentAgeRestriction options that labels each with its display
 * string, falling back to empty text when that is null.
 */
package com.talnemex.leanback.views

import android.content.Context
import androidx.leanback.widget.GuidedAction
import com.talnemex.v3.items.ContentAgeRestriction

class AgeRestrictionSelectionView(
        title: Int,
        actionId: Long,
        context: Context,
        updateAction: (GuidedAction) -> Unit
) : SingleChoiceSelectionView<ContentAgeRestriction>(title, actionId, context, updateAction) {
    override fun optionToText(option: ContentAgeRestriction): String = option.getDisplayString(context) ?: ""
}
