/*
 * Writes the stored phone number into the given bundle under the "phone" key when invoked.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class RouterImplShowPasswordResetPhoneConfirmBySmsPage1(private val phone: String) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putString("phone", phone)
    }
}
