package com.talnemex.v3.contract

/**
 * Contract for a single command (button) that the presenter enables or disables.
 */
object Command {
    interface View {
        fun enable()
        fun disable()
    }

    interface Presenter {
        fun onClick()
    }
}
