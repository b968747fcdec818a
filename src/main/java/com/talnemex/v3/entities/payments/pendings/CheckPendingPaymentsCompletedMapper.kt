package com.talnemex.v3.entities.payments.pendings

import com.talnemex.v3.items.PaymentStatus
import rx.Observable
import rx.functions.Func1

/**
 * Asks for one pending payment's status; a finished one (not Pending) is completed through
 * PendingPaymentCompletionAction. A failed request gives nothing, so the next poll asks again.
 */
internal class CheckPendingPaymentsCompletedMapper(private val manager: ExternalPendingsManagerBase) :
    Func1<PendingPayment, Observable<PaymentStatus>> {
    override fun call(payment: PendingPayment): Observable<PaymentStatus> = manager.getPaymentStatus(payment)
        .toObservable()
        .doOnNext { if (it !is PaymentStatus.Pending) PendingPaymentCompletionAction(manager, payment).call(it) }
        .onErrorResumeNext(Observable.empty())
}
