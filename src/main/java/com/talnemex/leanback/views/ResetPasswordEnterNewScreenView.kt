/*
 * Runs the last step of password reset: one masked password field, opened straight into edit mode,
 * and a Done button. Every text change is sent to the presenter as it happens. Done then asks the
 * presenter to apply the new password, and success routes to sign-in with the phone number. A back
 * press shows a confirmation dialog before leaving the flow.
 */
package com.talnemex.leanback.views

import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionTextInput
import android.text.InputType
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.Dialog
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.v3.contract.ResetPasswordEnterNewScreen
import com.talnemex.v3.navigation.Router

class ResetPasswordEnterNewScreenView(screen: GuidedScreen, private val router: Router)
    : GuidedMvpView<ResetPasswordEnterNewScreen.Presenter>(screen), ResetPasswordEnterNewScreen.View {

    private val passwordInput = GuidedActionTextInput.Builder(context)
            .editable(true)
            .description(R.string.password)
            .editInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
            .descriptionEditable(false)
            .build()
            .apply {
                // Each text-input event pushes the field's current title to the presenter.
                setOnTextInputListener { onTextChanged() }
            }

    /**
     * If no presenter is attached, the change is dropped.
     */
    private fun onTextChanged() {
        presenter?.onPasswordChanged(passwordInput.title.toString())
    }

    private val doneButton = GuidedAction.Builder(context)
            .title(R.string.done)
            .build()

    init {
        screen.updateGuidance(Guidance(
                resources.getString(R.string.password_reset),
                resources.getString(R.string.enter_new_password_for_sign_in)))

        // The list is set before openInEditMode, so the field is already on screen when it is
        // opened for editing.
        screen.updateActions(listOf(passwordInput, doneButton))
        screen.openInEditMode(passwordInput)
    }

    override fun onActionClicked(action: GuidedAction) {
        when (action) {
            doneButton -> {
                // No text is passed here; the presenter relies on what it received through
                // onPasswordChanged.
                presenter?.setNewPassword()
            }
        }
    }

    override fun showPassword(password: String) {
        // Writes presenter-supplied text into the title, the same place onTextChanged reads from.
        passwordInput.title = password
    }

    override fun showErrorRes(errorRes: Int) {
        passwordInput.setError(resources.getString(errorRes))
    }

    override fun goToSignIn(phone: String) {
        router.signIn(phone)
    }

    fun handleBackPressed() {
        // The dialog has no title. If showDialog returns null, nothing is subscribed and the press
        // has no effect. Only a true result leaves for the main screen; false keeps the user here.
        screen.showDialog(Dialog(null, context.getString(R.string.password_reset_exit_question), context.getString(R.string.yes), context.getString(R.string.no)))
                ?.subscribeBy(onSuccess = {
                    if (it) {
                        router.resumeMain()
                    }
                })
    }

}
