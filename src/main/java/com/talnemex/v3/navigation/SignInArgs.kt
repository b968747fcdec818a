/*
 * Writes a nullable phone and a return-to-main flag into a Bundle when invoked as a function.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class SignInArgs(
    private val phone: String?,
    private val returnToMainWhenCompleted: Boolean
) : (Bundle) -> Unit {

    override fun invoke(bundle: Bundle) {
        bundle.putString("phone", phone)
        bundle.putBoolean("return_to_main_page", returnToMainWhenCompleted)
    }
}
