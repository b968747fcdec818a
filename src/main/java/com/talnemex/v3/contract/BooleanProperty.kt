/*
 * A toggle: the view shows whether it is enabled and its value.
 */
package com.talnemex.v3.contract

object BooleanProperty {
    interface View {
        fun show(enabled: Boolean, value: Boolean)
    }

    interface Presenter {
        fun onValueChanged(value: Boolean)
    }
}
