package com.talnemex.androidtv.extensions

import androidx.constraintlayout.widget.ConstraintSet
import android.transition.TransitionManager
import android.view.View
import com.talnemex.androidtv.widget.ExtendedConstraintLayout
import java.util.HashMap

/**
 * Applies the constraint set registered for a child whenever that child requests focus.
 */
fun ExtendedConstraintLayout.bindConstraintSetToFocusedChild(bind: BindConstraintSetToFocusedChild.() -> Unit) {
    val constraintsMap = HashMap<View, ConstraintSet>()
    object : BindConstraintSetToFocusedChild {
        override fun constraintWhenFocused(view: View, constraint: ConstraintSet.() -> Unit) {
            constraintsMap[view] = ConstraintSet().apply {
                // Each set is copied from the layout's constraints at bind time, so later changes
                // to the layout are not reflected in it.
                clone(this@bindConstraintSetToFocusedChild)
                constraint()
            }
        }
    }.bind()
    // No registered set has been applied yet, so the first focused child with a set applies it.
    var currentConstraint: ConstraintSet? = null
    setOnRequestChildFocusListener(object : ExtendedConstraintLayout.OnRequestChildFocusListener {
        override fun onRequestChildFocus(child: View?, focused: View?) {
            // Children without a registered set leave the layout unchanged.
            child?.let { constraintsMap[it] }?.let { constraint ->
                if (currentConstraint != constraint) {
                    currentConstraint = constraint
                    constraint.applyTo(this@bindConstraintSetToFocusedChild)
                    TransitionManager.beginDelayedTransition(this@bindConstraintSetToFocusedChild)
                }
            }
        }
    })
}
