/*
 * Stores the indirect payment item under "payment"; the Serializable cast throws
 * ClassCastException if the item does not implement it.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.payments.IndirectPaymentItem
import java.io.Serializable

internal class ExternalPaymentArgs(private val payment: IndirectPaymentItem) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putSerializable("payment", payment as Serializable)
    }
}
