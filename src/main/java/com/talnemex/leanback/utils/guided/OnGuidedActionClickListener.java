package com.talnemex.leanback.utils.guided;

import android.support.v17.leanback.widget.GuidedAction;

/**
 * Gets every click on a step's actions; implementations tell actions apart by reference.
 */
public interface OnGuidedActionClickListener {
    void onGuidedActionClick(GuidedAction action);
}
