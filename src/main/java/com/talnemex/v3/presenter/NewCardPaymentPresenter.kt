/*
 * Tracks a card payment made in a web form: JSON messages from the form carry an "event" name,
 * which is parsed into a status and shown on the view. The first move into COMPLETED notifies
 * CardsManager, closes the flow five seconds later if the view is still attached, and registers a
 * pending payment when its ids are known. lastStatus restores the status on re-attach and stops
 * repeated completion handling.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.LogTv
import com.talnemex.v3.contract.NewCardPayment
import com.talnemex.v3.entities.CardsManager
import com.talnemex.v3.entities.payments.pendings.ExternalPendingsManager
import com.talnemex.v3.interactors.utils.DelayInteractor
import com.talnemex.v3.items.NewCardPaymentStatus
import com.talnemex.v3.items.payments.IndirectPaymentItem

import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

class NewCardPaymentPresenter(val payment: IndirectPaymentItem) : MvpPresenter<NewCardPayment.View>(), NewCardPayment.Presenter {

    private val closeOnComplete = DelayInteractor(5, TimeUnit.SECONDS)
    private var lastStatus: NewCardPaymentStatus = NewCardPaymentStatus.LOADING

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showPayment(payment)
        view?.showStatus(lastStatus)
    }

    override fun handleWebFormMessage(message: String?) {
        LogTv.d(this, "handleWebFormMessage", message)
        // A malformed message or a missing "event" key throws JSONException, which is printed and
        // ignored, so the status stays as it was.
        try {
            val event = JSONObject(message).getString("event")
            handleWebFormEvent(event)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun tryAgain() {
        updateStatus(NewCardPaymentStatus.IDLE)
    }

    private fun handleWebFormEvent(event: String?) {
        LogTv.d(this, "handleWebFormEvent", event)
        // Events that parse to null are ignored.
        event?.let { NewCardPaymentStatus.parse(it) }?.let { updateStatus(it) }
    }

    private fun updateStatus(status: NewCardPaymentStatus) {
        view?.showStatus(status)
        // The check runs before lastStatus is updated, so two COMPLETED events in a row complete
        // once, while IDLE from tryAgain followed by COMPLETED completes again.
        if (status == NewCardPaymentStatus.COMPLETED && lastStatus != status) {
            onPaymentComplete()
        }
        lastStatus = status
    }

    private fun onPaymentComplete() {
        CardsManager.onNewCardPaymentCompleted()
        runWhileViewAttached(closeOnComplete.toTask {
            view?.closePaymentFlow()
        })
        // Both ids are needed; without them no pending payment is registered.
        if (payment.paymentId != null && payment.productId != null) {
            ExternalPendingsManager.registerPendingPayment(payment.paymentId, payment.productId, payment.plan.id, payment.analyticInfo)
        }
    }
}
