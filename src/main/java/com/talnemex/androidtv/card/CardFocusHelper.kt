/*
 * Animates a card view between its resting and focused looks. On each real focus change it runs a
 * 200 ms value animation whose progress, from 0 to 1, drives both the view's elevation and its
 * scale. The shared progress field links the two animators to the scale calculation, so a new
 * focusedScale shows only in proportion to how focused the card is. The helper also installs the
 * view's focus listener, can add a Ctrl plus D-pad key handler, and ties the view's selected state
 * to focus.
 */
package com.talnemex.androidtv.card

import android.animation.ValueAnimator
import android.content.res.Resources
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateDecelerateInterpolator

import com.talnemex.androidtv.R

class CardFocusHelper(
        private val view: View,
        defaultFocusedScale: Float = 1.15f,
        handleTouchwheel: Boolean = true,
        private val animateFocusedScaleChange: Boolean = false,
        onFocusChanged: (Boolean)->Unit = {}) {
    private val resources: Resources = view.context.resources

    private val defaultElevation = view.elevation

    private val addForFocusedElevation = resources.getDimensionPixelOffset(R.dimen.card_focused_elevation_bonus).toFloat()

    // The setter acts only on a real change. The animated path eases to the new scale over 50 ms,
    // and the other path sets it at once.
    var focusedScale = defaultFocusedScale
        set(value) {
            if (field != value) {
                field = value
                if (animateFocusedScaleChange) {
                    changeScaleAnimated()
                } else {
                    updateScale()
                }
            }
        }

    // Here 0 means resting and 1 means fully focused. Both animators write it, and
    // calculateFinalScale reads it.
    private var focusAnimationProgress: Float = 0f

    private var focused: Boolean = false
    private var lastAnimator: ValueAnimator? = null

    private var viewAnimation: ViewPropertyAnimator? = null

    private val focusAnimator: ValueAnimator
    private val unfocusAnimator: ValueAnimator

    init {
        focusAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                onAnimationProgressChanged(it.animatedValue as Float)
                updateScale()
            }
            interpolator = AccelerateDecelerateInterpolator()
            duration = focusAnimationDuration
        }

        unfocusAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener {
                onAnimationProgressChanged(it.animatedValue as Float)
                updateScale()
            }
            interpolator = AccelerateDecelerateInterpolator()
            duration = focusAnimationDuration
        }
        view.elevation = defaultElevation

        // This replaces any focus listener already on the view. A running scale animation and the
        // current value animator are cancelled first, so only one source writes scaleX and scaleY.
        view.setOnFocusChangeListener({ _, hasFocus ->
            if (focused != hasFocus) {
                viewAnimation?.cancel()
                viewAnimation = null
                focused = hasFocus
                lastAnimator?.cancel()
                lastAnimator = if (focused) focusAnimator else unfocusAnimator
                lastAnimator?.start()
            }
            setNestedTextsMarqueeEnabled(hasFocus)
            onFocusChanged(hasFocus)
        })

        if (handleTouchwheel) {
            TouchWheelScrollHelper(view)
        }
    }

    private fun setNestedTextsMarqueeEnabled(enabled: Boolean) {
        view.isSelected = enabled
    }

    private fun onAnimationProgressChanged(progress: Float) {
        focusAnimationProgress = progress
        view.elevation = defaultElevation + addForFocusedElevation * progress
    }

    private fun changeScaleAnimated() {
        viewAnimation = view.animate()
                .scaleX(calculateFinalScale())
                .scaleY(calculateFinalScale())
                .setDuration(viewAnimationDuration)
                .withEndAction {
                    viewAnimation = null
                }
        viewAnimation?.start()
    }

    private fun updateScale() {
        view.scaleX = calculateFinalScale()
        view.scaleY = calculateFinalScale()
    }

    private fun calculateFinalScale(): Float {
        // For example, focusedScale 1.15 at progress 0.5 gives 1 + 0.15 × 0.5 = 1.075. At progress
        // 0 the result is always 1.
        return 1f + (focusedScale - 1f) * focusAnimationProgress
    }

    companion object {
        private const val focusAnimationDuration = 200L
        private const val viewAnimationDuration = 50L
    }
}
