/*
 * Provides a sign-in screen where the password field takes a phone-style input type and the
 * password can be requested by SMS. The SMS action is paired with a countdown timer view, and the
 * presenter toggles it through enableSendPassword and disableSendPassword. showLicenseSentence
 * assembles the root guided step from the base actions, the SMS action and the license sentence.
 */
package com.talnemex.leanback.views

import androidx.leanback.widget.GuidedAction
import android.text.InputType

import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.GuidedSentenceUtils
import com.talnemex.leanback.utils.guided.GuidedStep
import com.talnemex.leanback.utils.guided.GuidedStepsHost
import com.talnemex.utils.SentenceWithLinks
import com.talnemex.v3.contract.SignInSimple

class SignInSimpleView(host: GuidedStepsHost) : SignInBaseView<SignInSimple.Presenter>(host, InputType.TYPE_CLASS_PHONE
            or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS), SignInSimple.View {

    private val getPasswordBySms = GuidedAction.Builder(host.context)
            .title(R.string.get_password_by_sms)
            .build()

    override val sendPasswordTimer: CountdownTimerView = CountdownTimerView(
            host,
            getPasswordBySms,
            R.string.get_password_by_sms_after,
            R.string.get_password_by_sms)

    override fun handleActionClick(action: GuidedAction) {
        when (action) {
            getPasswordBySms -> presenter?.requestPasswordBySms()
            else -> super.handleActionClick(action)
        }
    }

    override fun requestSmsPermission() {
        // Answers the presenter at once with false, without asking the system for the permission.
        presenter?.onRequestSmsPermissionResult(false)
    }

    override fun enableSendPassword() {
        getPasswordBySms?.apply {
            isEnabled = true
            // Changing isEnabled alone does not redraw the step; notifying the host makes the
            // displayed action reflect the new state.
            host.notifyActionChanged(this)
        }
    }

    override fun disableSendPassword() {
        getPasswordBySms?.apply {
            isEnabled = false
            host.notifyActionChanged(this)
        }
    }

    override fun showLicenseSentence(sentence: SentenceWithLinks) {
        val context = host.context
        val action = GuidedSentenceUtils.createSentenceAction(context, sentence)
        host.showGuidedStep(GuidedStep.Builder()
                .title(context.getString(R.string.sign_in))
                .add(actionPhone)
                .add(actionPassword)
                .add(actionSignIn)
                .addWhen(getPasswordEnabled, getPasswordBySms)
                .addWhen(action != null, action)
                .listener(onActionClickedListener)
                .asRoot()
                .build())
    }
}
