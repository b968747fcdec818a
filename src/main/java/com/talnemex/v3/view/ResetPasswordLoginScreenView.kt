/*
 * Shows the first step of a password reset, where the user enters a phone number. Taps on the find
 * button, the keyboard's next action and each text change go to the presenter. The presenter then
 * calls back to set focus, fill in the number, show errors, offer sign-up, or open a confirmation
 * page by call or by SMS.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.view.inputmethod.EditorInfo
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.talnemex.kotlin.extensions.view.addOnTextChangedListener
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ResetPasswordLoginScreen
import com.talnemex.v3.navigation.Router

class ResetPasswordLoginScreenView(
    private val phoneView: TextInputLayout,
    private val findButton: Button,
    private val router: Router,
    private val activity: Activity
) : MvpView<ResetPasswordLoginScreen.Presenter>(), ResetPasswordLoginScreen.View {

    init {
        // The find button and the keyboard's next action both call continueWithPhone.
        findButton.setOnClickListener {
            presenter?.continueWithPhone()
        }

        phoneView.editText?.apply {
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    presenter?.continueWithPhone()
                }
                // Returning false keeps the framework's default handling for the next action.
                false
            }
            addOnTextChangedListener { presenter?.onPhoneChanged(it.toString()) }
        }
    }

    /**
     * This only moves focus to the phone field; whether the keyboard opens is left to the system.
     */
    override fun showKeyboard() {
        phoneView.requestFocus()
    }

    override fun selectFindButton() {
        findButton.requestFocus()
    }

    override fun showPhone(phone: String) {
        phoneView.editText?.setText(phone)
    }

    override fun showErrorRes(errorRes: Int) {
        phoneView.error = resources.getString(errorRes)
    }

    /**
     * Yes starts sign-up with the number typed in the field at the moment of the tap, which may
     * differ from the one looked up. Cancel only closes the dialog.
     */
    override fun showUserNotExistDialog() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.user_not_found)
            .setMessage(R.string.user_not_found_create_acc)
            .setPositiveButton(R.string.sign_up_action) { _, _ ->
                router.signUp(phoneView.editText?.text.toString())
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The presenter picks either this route or the SMS route below, and both pass along the phone
     * number.
     */
    override fun startConfirmationByPhone(phone: String) {
        router.showPasswordResetPhoneConfirmByDialPage(phone)
    }

    override fun startConfirmationBySms(phone: String) {
        router.showPasswordResetPhoneConfirmBySmsPage(phone)
    }
}
