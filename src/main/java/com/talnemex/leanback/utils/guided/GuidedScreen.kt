/*
 * Declares the screen operations views use: replacing guidance and actions, editing or selecting
 * an action, and showing a Dialog answered through a nullable Single<Boolean>.
 */
package com.talnemex.leanback.utils.guided

import android.app.Activity
import androidx.leanback.widget.GuidedAction
import rx.Single

interface GuidedScreen {
    val activity: Activity

    fun updateActions(actions: List<GuidedAction?>)
    fun updateGuidance(guidance: Guidance)
    fun openInEditMode(action: GuidedAction)
    fun setSelected(action: GuidedAction)

    fun showDialog(dialog: Dialog): Single<Boolean>?
}
