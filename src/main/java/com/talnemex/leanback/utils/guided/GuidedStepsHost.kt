/*
 * Declares the host operations views use: supplying a context, showing a GuidedStep, finishing,
 * going back and refreshing one changed action.
 */
package com.talnemex.leanback.utils.guided

import android.content.Context
import androidx.leanback.widget.GuidedAction

interface GuidedStepsHost {

    val context: Context

    fun showGuidedStep(guidedStep: GuidedStep)

    fun finish()

    fun onBackPressed()

    fun notifyActionChanged(action: GuidedAction?)

}
