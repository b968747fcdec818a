/*
 * Wraps one ConstraintSet and exposes View extension functions that work inside an editor receiver
 * block. They either clear one side of a view's constraint or connect one side to a side of
 * another view. Every connect variant goes through the private connect, which picks the target id
 * and writes to the wrapped set. Changes affect only that set until it is applied to a layout.
 */
package com.talnemex.androidtv.extensions

import androidx.constraintlayout.widget.ConstraintSet
import android.view.View

class ConstraintSetEditor(private val constraintSet: ConstraintSet) {

    /**
     * Removes only this side's constraint for the view's id; the other sides keep their
     * connections.
     */
    fun View.unbindTop() = constraintSet.clear(id, ConstraintSet.TOP)

    fun View.unbindBottom() = constraintSet.clear(id, ConstraintSet.BOTTOM)

    fun View.unbindStart() = constraintSet.clear(id, ConstraintSet.START)

    fun View.unbindEnd() = constraintSet.clear(id, ConstraintSet.END)

    fun View.topToTop(target: View) {
        connect(this, ConstraintSet.TOP, target, ConstraintSet.TOP)
    }

    fun View.topToBottom(target: View) {
        connect(this, ConstraintSet.TOP, target, ConstraintSet.BOTTOM)
    }

    fun View.bottomToTop(target: View) {
        connect(this, ConstraintSet.BOTTOM, target, ConstraintSet.TOP)
    }

    fun View.bottomToBottom(target: View) {
        connect(this, ConstraintSet.BOTTOM, target, ConstraintSet.BOTTOM)
    }

    fun View.startToStart(target: View) {
        connect(this, ConstraintSet.START, target, ConstraintSet.START)
    }

    fun View.startToEnd(target: View) {
        connect(this, ConstraintSet.START, target, ConstraintSet.END)
    }

    fun View.endToStart(target: View) {
        connect(this, ConstraintSet.END, target, ConstraintSet.START)
    }

    fun View.endToEnd(target: View) {
        connect(this, ConstraintSet.END, target, ConstraintSet.END)
    }

    /**
     * Views are addressed by id, so both views need valid ids; for example, startToEnd(parent)
     * becomes START to PARENT_ID END, while startToEnd(sibling) becomes START to sibling.id END.
     */
    private fun connect(view: View, viewBorder: Int, target: View, targetBorder: Int) {
        // The view's own parent is addressed as PARENT_ID rather than by its id
        val targetId = if (target == view.parent) {
            ConstraintSet.PARENT_ID
        } else {
            target.id
        }
        // Connects without a margin and replaces any earlier connection on the same side of the
        // view.
        constraintSet.connect(view.id, viewBorder, targetId, targetBorder)
    }
}
