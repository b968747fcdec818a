/*
 * Lets Ctrl plus the left or right D-pad key move focus to the next or previous focusable view,
 * taking layout direction into account.
 */
package com.talnemex.androidtv.card

import android.view.KeyEvent
import android.view.View

import com.talnemex.kotlin.extensions.view.isRtl

class TouchWheelScrollHelper(view: View) {

    init {
        view.setOnKeyListener { v, _, event -> handleWheelKeyEvent(v, event) }
    }

    private fun handleWheelKeyEvent(view: View, event: KeyEvent): Boolean {
        var result = false

        // Only the key-up of a Ctrl-modified press on the focused view is handled. Anything else
        // returns false, so normal key handling continues.
        if (view.isFocused && event.isCtrlPressed && event.action == KeyEvent.ACTION_UP) {
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                result = handleTouchweel(view, isForward = true)
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                result = handleTouchweel(view, isForward = false)
            }
        }

        return result
    }


    private fun handleTouchweel(view: View, isForward: Boolean): Boolean {
        val nextFocus = view.focusSearch(getFocusDirection(isForward, view))
        // Returns true only when a target was found and it accepted focus.
        return nextFocus != null && nextFocus.requestFocus()
    }

    // In RTL layouts the wheel direction is mirrored
    private fun getFocusDirection(isForward: Boolean, view: View): Int {
        return if (isForward != view.isRtl) View.FOCUS_FORWARD else View.FOCUS_BACKWARD
    }

}
