/*
 * Chainable ConstraintSet builders. edit runs an editor block on the set in place, and the from
 * overloads first copy all constraints from another set or a ConstraintLayout, then edit. Each
 * returns the receiver.
 */
package com.talnemex.androidtv.extensions

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

fun ConstraintSet.edit(changes: ConstraintSetEditor.() -> Unit): ConstraintSet {
    ConstraintSetEditor(this).changes()
    return this
}

fun ConstraintSet.from(
    other: ConstraintSet,
    changes: ConstraintSetEditor.() -> Unit = {}
): ConstraintSet {
    clone(other)
    edit(changes)
    return this
}

fun ConstraintSet.from(
    view: ConstraintLayout,
    changes: ConstraintSetEditor.() -> Unit = {}
): ConstraintSet {
    clone(view)
    edit(changes)
    return this
}
