package com.talnemex.v3.view.helpers

import android.util.Patterns

/** Checks the format of an e-mail address the user typed. */
object EmailHelper {
    fun isValid(email: CharSequence): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
