/*
 * Shows the step of a password reset where the user types a new password. The done button, the
 * keyboard's done action and every text edit are passed to the presenter. The presenter answers
 * through showPassword, showErrorRes and goToSignIn. Events that arrive while no presenter is
 * attached are dropped by the safe calls.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.view.inputmethod.EditorInfo
import android.widget.Button
import com.google.android.material.textfield.TextInputLayout
import com.talnemex.kotlin.extensions.view.addOnTextChangedListener
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ResetPasswordEnterNewScreen
import com.talnemex.v3.navigation.Router
import androidx.appcompat.app.AlertDialog

class ResetPasswordEnterNewScreenView(
    private val passwordView: TextInputLayout,
    doneButton: Button,
    private val router: Router,
    private val activity: Activity
) : MvpView<ResetPasswordEnterNewScreen.Presenter>(), ResetPasswordEnterNewScreen.View {
    init {
        doneButton.setOnClickListener { presenter?.setNewPassword() }
        passwordView.editText?.apply {
            // Both the keyboard's done action and the done button call the same setNewPassword.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter?.setNewPassword()
                }
                // Returning false leaves the action unconsumed, so the framework's default
                // handling for it still runs.
                false
            }
            // The hint uses password_min_length twice: once to pick the plural form and once as
            // its number. For example, a value of 8 picks the plural form for 8 and shows "8".
            hint = resources.getString(
                R.string.new_password_with_n_symbols,
                resources.getQuantityString(
                    R.plurals.symbols,
                    resources.getInteger(R.integer.password_min_length),
                    resources.getInteger(R.integer.password_min_length)
                )
            )
            // The presenter receives the whole current text on each change, not just the changed
            // part.
            addOnTextChangedListener { presenter?.onPasswordChanged(it.toString()) }
        }

        passwordView.requestFocus()
    }

    override fun showPassword(password: String) {
        passwordView.editText?.setText(password)
    }

    override fun showErrorRes(errorRes: Int) {
        passwordView.error = resources.getString(errorRes)
    }

    override fun goToSignIn(phone: String) {
        router.signIn(phone)
    }

    /**
     * Asks for confirmation before leaving the flow. Yes calls router.resumeMain, and No only
     * closes the dialog.
     */
    fun handleBackPressed() {
        AlertDialog.Builder(activity)
            .setMessage(R.string.password_reset_exit_question)
            .setPositiveButton(R.string.yes) { _, _ -> router.resumeMain() }
            .setNegativeButton(android.R.string.no, null)
            .show()
    }
}
