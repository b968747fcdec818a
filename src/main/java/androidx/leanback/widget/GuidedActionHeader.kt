/*
 * Header variant of GuidedAction, built by a Builder that copies its collected values onto a new
 * instance.
 */
package androidx.leanback.widget

import android.content.Context

class GuidedActionHeader : GuidedAction() {

    class Builder(context: Context) : GuidedAction.BuilderBase<Builder>(context) {

        fun build(): GuidedActionHeader {
            val action = GuidedActionHeader()
            applyValues(action)
            return action
        }
    }
}
