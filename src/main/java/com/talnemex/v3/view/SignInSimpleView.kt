/*
 * Simple sign-in screen that adds an SMS password request with a countdown timer and a linked
 * license sentence. The sendPassword command forwards to the presenter, and the presenter enables
 * or disables it through the view methods. SMS permission is asked for only when the resource flag
 * allows reading SMS. The result is always reported back to the presenter.
 */
package com.talnemex.v3.view

import android.Manifest
import android.content.Context
import android.text.Spanned
import androidx.databinding.ObservableField
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.smartphone.R
import com.talnemex.utils.SentenceWithLinks
import com.talnemex.v3.contract.SignInSimple
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.Router
import com.talnemex.viewmodel.Command
import com.talnemex.widgets.PermissionRequestHelper

class SignInSimpleView(viewContext: ViewContext, private val router: Router) : SignInBaseView<SignInSimple.Presenter>(viewContext, router), SignInSimple.View {
    override val sendPasswordTimer = CountdownTimerView(viewContext)
    private val eula = ObservableField<Spanned>()
    /**
     * Pressing it asks the presenter to send a password by SMS; enableSendPassword and
     * disableSendPassword switch it on and off.
     */
    private val sendPassword: Command = object : Command(true) {
        override fun doAction() {
            presenter?.requestPasswordBySms()
        }
    }
    /**
     * Read once from resources when the view is built.
     */
    private val useDigits = resources.getBoolean(R.bool.use_digit_password_simple_flow)

    fun getEula() = eula

    fun getSendPassword() = sendPassword

    fun getUseDigits() = useDigits

    override fun showLicenseSentence(sentence: SentenceWithLinks) {
        eula.set(sentence.buildSentenceText(activity as Context?))
    }

    override fun requestSmsPermission() {
        // When SMS reading is not supported, the presenter is told false at once and no permission
        // dialog is shown.
        if (resources.getBoolean(R.bool.sms_read_supported)) {
            // Only a successful result is forwarded, with the granted flag passed as is.
            PermissionRequestHelper(Manifest.permission.RECEIVE_SMS, R.bool.sms_permission_rationale_enable, R.string.read_sms_for_code_rationale_message)
                    .show(activity)
                    .subscribeBy(onSuccess = { granted: Boolean ->
                        presenter?.onRequestSmsPermissionResult(granted)
                    })
        } else presenter?.onRequestSmsPermissionResult(false)
    }

    override fun enableSendPassword() {
        sendPassword.enable()
    }

    override fun disableSendPassword() {
        sendPassword.disable()
    }

    override fun showMainPage(page: PageItem) {
        // Overrides the base behaviour and opens the given page with clean set to true.
        router.showPage(page, clean = true)
    }
}
