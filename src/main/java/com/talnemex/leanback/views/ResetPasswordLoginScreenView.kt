/*
 * Runs a TV guided-step screen where the user types a phone number to start a password reset,
 * passing input and clicks to the presenter and carrying out its display and navigation requests.
 * Each text edit in the phone field goes to the presenter's onPhoneChanged, and a click on the
 * find button asks it to continue. The presenter answers through the View methods, which fill the
 * field, set an error, move selection, open a dialog or route to a confirmation page. The guidance
 * and both actions are installed once, in init.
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
import com.talnemex.v3.contract.ResetPasswordLoginScreen
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.presenter.ResetPasswordLoginScreenPresenter

class ResetPasswordLoginScreenView (
    screen: GuidedScreen,
    private val router: Router
) :
    GuidedMvpView<ResetPasswordLoginScreenPresenter>(screen), ResetPasswordLoginScreen.View {

    /**
     * Uses the phone keyboard without suggestions; the description is a fixed label, so only the
     * title is edited, and that title is the text sent to the presenter and to sign-up.
     */
    private val phoneInput: GuidedActionTextInput = GuidedActionTextInput.Builder(context)
        .editable(true)
        .description(R.string.mobile_phone_number)
        .editInputType(InputType.TYPE_CLASS_PHONE or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        .descriptionEditable(false)
        .build().apply {
            setOnTextInputListener { onTextChanged() }
        }

    private val findButton = GuidedAction.Builder(context).title(R.string.find_my_account).build()

    init {
        screen.updateGuidance(Guidance(
            resources.getString(R.string.password_reset),
            resources.getString(R.string.password_reset_login_text_hint)
        ))
        screen.updateActions(listOf(phoneInput, findButton))
    }

    /**
     * Sends the whole current field text on every edit, not just the change.
     */
    private fun onTextChanged() {
        // The listener may fire before phoneInput is assigned
        presenter?.onPhoneChanged(phoneInput?.title.toString())
    }

    override fun onActionClicked(action: GuidedAction) {
        // Matched against the stored instance, so clicks on the phone field itself are ignored
        // here.
        if (action == findButton) {
            presenter?.continueWithPhone()
        }
    }

    override fun showKeyboard() {
        screen.openInEditMode(phoneInput)
    }

    override fun selectFindButton() {
        screen.setSelected(findButton)
    }

    override fun showPhone(phone: String) {
        phoneInput.title = phone
    }

    override fun showErrorRes(errorRes: Int) {
        phoneInput.error = resources.getString(errorRes)
    }

    /**
     * If showDialog returns null, no result is observed; only a true result leads to sign-up.
     */
    override fun showUserNotExistDialog() {
        screen.showDialog(
            Dialog(
                context.getString(R.string.user_not_found),
                context.getString(R.string.user_not_found_create_acc),
                context.getString(R.string.sign_up_action),
                context.getString(android.R.string.cancel)
            )
        )?.subscribeBy(
            onSuccess = {
                if (it) {
                    // Reads the field as it is when the dialog closes rather than a phone passed
                    // in by the presenter.
                    router.signUp(phoneInput.title.toString())
                }
            }
        )
    }

    /**
     * Both confirmation routes forward the presenter's phone unchanged; the presenter picks which
     * one is called.
     */
    override fun startConfirmationByPhone(phone: String) {
        router.showPasswordResetPhoneConfirmByDialPage(phone)
    }

    override fun startConfirmationBySms(phone: String) {
        router.showPasswordResetPhoneConfirmBySmsPage(phone)
    }
}
