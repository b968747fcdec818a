/*
 * Declares the change-password contract: the Presenter takes edits to both password fields and the
 * change request, while the View renders one State at a time, closes the page or is handed a
 * SmartLock.Resolvable.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.utils.SmartLock

class ChangePassword {

    interface Presenter {
        fun onNewPasswordChanged(password: String)
        fun onOldPasswordChanged(password: String)
        fun changePassword()
    }

    interface View {
        fun renderState(state: State)
        fun closePage()
        fun resolveSmartLockException(resolvable: SmartLock.Resolvable)
    }

    sealed class State {
        /**
         * The defaults describe empty fields, a disabled change button and no field errors.
         */
        data class Enter(
                val newPassword: String = "",
                val oldPassword: String = "",
                val changeButtonEnabled: Boolean = false,
                val newPasswordError: String? = null,
                val oldPasswordError: String? = null
        ) : State()

        object Loading : State()

        object PasswordChanged : State()
    }
}
