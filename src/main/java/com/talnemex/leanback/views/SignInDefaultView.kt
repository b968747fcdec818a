/*
 * Extends the base sign-in screen with sign-up and password-reset actions, and builds the root
 * guided step each time a why-register sentence arrives. The step is rebuilt from the visibility
 * flags as they are at that moment. Clicks on the two extra actions go to the presenter, and all
 * other clicks fall back to the base handling.
 */
package com.talnemex.leanback.views

import androidx.leanback.widget.GuidedAction

import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.GuidedSentenceUtils
import com.talnemex.leanback.utils.guided.GuidedStep
import com.talnemex.leanback.utils.guided.GuidedStepsHost
import com.talnemex.utils.SentenceWithLinks
import com.talnemex.v3.contract.SignInDefault

class SignInDefaultView(host: GuidedStepsHost) : SignInBaseView<SignInDefault.Presenter>(host),
        SignInDefault.View {

    private val actionSignUp = GuidedAction.Builder(host.context)
            .title(R.string.sign_up_action)
            .build()

    private val resetPassword = GuidedAction.Builder(host.context)
            .title(R.string.forgot_your_password_question)
            .build()

    override fun setupVisibility(reset: Boolean, registration: Boolean) {
        super.setupVisibility(reset, registration)
        resetPassword.isEnabled = reset
        actionSignUp.isEnabled = registration
    }

    override fun updateWhyRegisterSentence(sentence: SentenceWithLinks?) {
        val context = host.context
        val action = GuidedSentenceUtils.createSentenceAction(context, sentence)
        host.showGuidedStep(GuidedStep.Builder()
                .title(context.getString(R.string.sign_in))
                .add(actionPhone)
                .add(actionPassword)
                .add(actionSignIn)
                .addWhen(getPasswordEnabled, actionSignUp)
                .addWhen(resetPasswordEnabled, resetPassword)
                .addWhen(action != null && getPasswordEnabled, action)
                .listener(onActionClickedListener)
                .asRoot()
                .build())
    }

    override fun handleActionClick(action: GuidedAction) {
        when (action) {
            // Matched against the instances built in this view; anything else, including the
            // sign-in button, goes to the base handler.
            actionSignUp -> presenter?.startSignUpFlow()
            resetPassword -> presenter?.startPasswordResetFlow()
            else -> super.handleActionClick(action)
        }
    }
}
