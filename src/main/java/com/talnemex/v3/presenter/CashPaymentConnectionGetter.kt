/*
 * Maps a cash-payment view to its connection view by reading its connection property.
 */
package com.talnemex.v3.presenter

import com.talnemex.v3.contract.CashPayment
import com.talnemex.v3.contract.Connection

internal class CashPaymentConnectionGetter : (CashPayment.View) -> Connection.View {
    override fun invoke(view: CashPayment.View): Connection.View = view.connection
}
