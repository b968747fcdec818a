package com.talnemex.v3.contract

object CashPayment {
    interface View {
        val connection: Connection.View
    }

    interface Presenter
}
