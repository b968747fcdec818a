package com.talnemex.androidtv.extensions

import androidx.constraintlayout.widget.ConstraintSet
import android.view.View

interface BindConstraintSetToFocusedChild {
    /**
     * Registers constraint changes to apply when this view, as a direct child, gains focus.
     */
    fun View.constraintWhenFocused(constraint: ConstraintSet.() -> Unit)
}
