/*
 * Greets the given name in a label, then fades the label out and hides it.
 */
package com.talnemex.androidtv.holders

import android.widget.TextView
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R

class MainScreenWelcomeMessageHolder(private val welcomeLabel: TextView) {

    /**
     * Alpha and visibility are reset first so a repeat call starts fully shown, and the label
     * stays for 2000 ms, fades over 1000 ms, then hides.
     */
    fun showWelcome(showWelcomeFor: String) {
        with(welcomeLabel) {
            alpha = 1f
            visible = true
            text = resources.getString(R.string.welcome_user, showWelcomeFor)
            animate()
                    .setStartDelay(welcomeStartDelayMs)
                    .setDuration(welcomeDurationMs)
                    .alpha(0f)
                    .withEndAction { visible = false }
                    .start()
        }
    }

    companion object {
        private const val welcomeStartDelayMs = 2000L
        private const val welcomeDurationMs = 1000L
    }
}
