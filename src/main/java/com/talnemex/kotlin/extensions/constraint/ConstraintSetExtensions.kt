package com.talnemex.kotlin.extensions.constraint

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * Copies the constraints of [layout]'s children into this set and returns it.
 */
fun ConstraintSet.from(layout: ConstraintLayout): ConstraintSet = apply { clone(layout) }
