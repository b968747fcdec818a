/*
 * Invoked as a function, puts the nullable phone into a Bundle.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class SignUpArgs(private val phone: String?) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("phone", phone)
    }
}
