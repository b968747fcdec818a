/*
 * Declares the view and presenter contract for an age confirmation step.
 */
package com.talnemex.leanback.contracts

object AdultCheck {
    interface View {
        fun showMinAge(minAge: Int)
    }

    interface Presenter {
        fun onAdultConfirmed(isAdult: Boolean)
    }
}
