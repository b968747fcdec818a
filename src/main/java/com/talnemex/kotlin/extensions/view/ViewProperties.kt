package com.talnemex.kotlin.extensions.view

import android.view.View

/**
 * Property forms of setVisible/getVisible and setTransitionKey. They live in their own file because
 * their accessors have the same JVM names as those functions.
 */
var View.visible: Boolean
    get() = getVisible()
    set(value) = setVisible(value)

var View.transitionKey: String?
    get() = transitionKeys[this]
    set(value) = setTransitionKey(value)
