/*
 * Slides a view up off the top of its parent to hide it and back down to show it, tracking
 * progress in a four-value state. setVisibility maps each request onto the current state, so
 * repeated requests in the same direction do not restart a running animation. The animations set
 * APPEARING or DISAPPEARING at once and reach VISIBLE or HIDDEN only in their end actions. When
 * visibilityChangeAllowed is false, only the translation moves and the view's visibility flag is
 * left as it is.
 */
package com.talnemex.androidtv.mainscreen.helpers

import android.view.View
import android.view.animation.LinearInterpolator
import com.talnemex.kotlin.extensions.view.visible

class OffscreenDisappearBehavior(private val view: View,
                                 private val visibilityChangeAllowed: Boolean = true) {
    companion object {
        private const val searchMoveAnimationDuration = 100L
        private const val searchShowAnimationDelay = 150L
    }

    enum class State {
        VISIBLE,
        APPEARING,
        DISAPPEARING,
        HIDDEN
    }

    /**
     * Starts from the view's current visibility, so no animation runs on construction.
     */
    var state: State = if (view.visible) State.VISIBLE else State.HIDDEN
        private set

    fun setVisibility(isVisible: Boolean) {
        val newState = calculateStateState(state, isVisible)
        if (state != newState) {
            changeState(newState)
        }
    }

    private fun calculateStateState(oldState: State, isVisible: Boolean) = if (isVisible) {
        if (oldState == State.VISIBLE) State.VISIBLE else State.APPEARING
    } else {
        if (oldState == State.HIDDEN) State.HIDDEN else State.DISAPPEARING
    }

    private fun changeState(newState: State) {
        if (state != newState) {
            state = newState
            when (newState) {
                State.HIDDEN -> changeViewVisibilityIfAllowed(false)
                State.APPEARING -> showWithAnimation()
                State.VISIBLE -> changeViewVisibilityIfAllowed(true)
                State.DISAPPEARING -> hideWithAnimation()
            }
        }
    }

    private fun hideWithAnimation() {
        view.translationY = 0f
        state = State.DISAPPEARING
        // Moving up by the view's bottom coordinate puts its lower edge at the parent's top.
        view.animate().translationY((-view.bottom).toFloat())
                .setStartDelay(0L)
                .setDuration(searchMoveAnimationDuration)
                .setInterpolator(LinearInterpolator())
                .withEndAction {
                    changeViewVisibilityIfAllowed(false)
                    state = State.HIDDEN
                }
                .start()
    }

    private fun showWithAnimation() {
        state = State.APPEARING
        // Jumps straight to the hidden position, even partway through a hide. It then slides down
        // after a 150 ms delay over 100 ms.
        view.translationY = (-view.bottom).toFloat()
        changeViewVisibilityIfAllowed(true)
        view.animate().translationY(0f)
                .setStartDelay(searchShowAnimationDelay)
                .setDuration(searchMoveAnimationDuration)
                .setInterpolator(LinearInterpolator())
                .withEndAction { state = State.VISIBLE }
                .start()
    }

    private fun changeViewVisibilityIfAllowed(isVisible: Boolean) {
        if (visibilityChangeAllowed)
            view.visible = isVisible
    }
}
