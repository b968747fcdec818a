/*
 * Callback that guided steps use to report which GuidedAction was clicked.
 */
package com.talnemex.leanback.utils.guided;

import androidx.leanback.widget.GuidedAction;

public interface OnGuidedActionClickListener {
    void onGuidedActionClick(GuidedAction action);
}
