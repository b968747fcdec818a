package com.talnemex.androidtv.extensions

import androidx.constraintlayout.widget.ConstraintSet
import android.view.View

interface BindConstraintSetToFocusedChild {
    /**
     * Registers constraint changes to apply when view, a direct child, gains focus.
     */
    fun constraintWhenFocused(view: View, constraint: ConstraintSet.() -> Unit)
}
