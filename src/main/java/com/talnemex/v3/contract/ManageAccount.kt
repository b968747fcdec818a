/*
 * Account editor contract: Status picks the content or the dialog shown, info is the account data
 * and may be null, and each field error is a string resource. The presenter gets each user edit
 * and the answers from the save dialog.
 */
package com.talnemex.v3.contract

import androidx.annotation.StringRes
import com.talnemex.v3.items.AccountInfo

object ManageAccount {
    enum class Status {
        LOADING,
        IDLE,
        SAVE_CONFIRMATION_DIALOG,
        SERVER_ERROR_DIALOG,
        EXIT_WITHOUT_SAVE_DIALOG
    }

    /**
     * A null error means the field is valid.
     */
    data class State(
        val status: Status,
        val info: AccountInfo?,
        @StringRes val emailError: Int? = null,
        @StringRes val countryError: Int? = null,
        @StringRes val cityError: Int? = null,
        @StringRes val postcodeError: Int? = null,
        @StringRes val addressError: Int? = null
    )

    interface View : CanBeClosed {
        fun renderState(state: State)
    }

    interface Presenter {
        fun onInfoChangedByUser(info: AccountInfo)
        fun onSaveDialogDismissed()
        fun onSaveConfirmed()
    }
}
