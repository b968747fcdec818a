/*
 * Connects an old-password field, a new-password field and a submit button to a presenter, and
 * renders the presenter's state back into them. User edits are forwarded as strings, and the
 * button triggers changePassword. Field text is written back only for the Enter state. A flag
 * keeps those programmatic writes from being reported to the presenter as user input. The view can
 * also finish the activity and start a SmartLock resolution against it.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.talnemex.kotlin.extensions.view.addOnTextChangedListener
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.ChangePassword
import com.talnemex.v3.utils.SmartLock

class ChangePasswordView(
    private val oldPassword: TextInputLayout,
    private val newPassword: TextInputLayout,
    private val changePasswordButton: View,
    private val loading: View,
    private val passwordChanged: View,
    private val activity: Activity
) : MvpView<ChangePassword.Presenter>(), ChangePassword.View {

    // Suppresses presenter callbacks while the view itself updates the fields
    private var ignoreTextChanges = false

    /**
     * Both listeners check ignoreTextChanges, because setText in renderState fires them
     * synchronously.
     */
    init {
        oldPassword.editText?.addOnTextChangedListener {
            if (!ignoreTextChanges) {
                presenter?.onOldPasswordChanged(it.toString())
            }
        }
        newPassword.editText?.addOnTextChangedListener {
            if (!ignoreTextChanges) {
                presenter?.onNewPasswordChanged(it.toString())
            }
        }
        changePasswordButton.setOnClickListener { presenter?.changePassword() }
    }

    override fun closePage() {
        // Skipping finish on an activity that is already finishing avoids a repeated close.
        if (!activity.isFinishing) activity.finish()
    }

    override fun renderState(state: ChangePassword.State) {
        loading.setVisible(state is ChangePassword.State.Loading)
        passwordChanged.setVisible(state is ChangePassword.State.PasswordChanged)

        // Only Enter updates the fields, errors and button. Loading and PasswordChanged leave them
        // as they were.
        if (state is ChangePassword.State.Enter) {
            // The flag must be set before the first setText and cleared only after both fields are
            // written. Otherwise the presenter would receive its own state as a new edit.
            ignoreTextChanges = true

            oldPassword.editText?.apply {
                val oldPassword = text.toString()
                // The text is replaced only when it differs, so text the user typed and the
                // presenter echoes back keeps its cursor. A replaced value puts the cursor at its
                // end.
                if (oldPassword != state.oldPassword) {
                    setText(state.oldPassword)
                    setSelection(state.oldPassword.length)
                }
            }
            oldPassword.error = state.oldPasswordError
            newPassword.editText?.apply {
                val newPassword = text.toString()
                if (newPassword != state.newPassword) {
                    setText(state.newPassword)
                    setSelection(state.newPassword.length)
                }
            }
            newPassword.error = state.newPasswordError

            ignoreTextChanges = false

            changePasswordButton.apply {
                isEnabled = state.changeButtonEnabled
                // Focusability follows the enabled flag, so a disabled button cannot take focus.
                isFocusable = state.changeButtonEnabled
            }
        }
    }

    override fun resolveSmartLockException(resolvable: SmartLock.Resolvable) {
        resolvable.startResolutionForResult(activity)
    }
}
