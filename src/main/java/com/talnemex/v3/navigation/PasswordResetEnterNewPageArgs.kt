/*
 * Puts the phone under "phone" and the code under "code"; a null code is stored as a null entry.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class PasswordResetEnterNewPageArgs(
    private val phone: String,
    private val code: String?
) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("phone", phone)
        bundle.putString("code", code)
    }
}
