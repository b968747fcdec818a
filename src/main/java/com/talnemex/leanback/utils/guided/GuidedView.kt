/*
 * Callbacks for action clicks and focus changes; the focused action may be null.
 */
package com.talnemex.leanback.utils.guided

import androidx.leanback.widget.GuidedAction

interface GuidedView {
    fun onActionClicked(action: GuidedAction)
    fun onActionFocused(action: GuidedAction?)
}
