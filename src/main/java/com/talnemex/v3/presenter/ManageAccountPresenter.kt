/*
 * Drives an account-editing screen: it loads the account info once, checks each edit into
 * per-field error ids, and asks before leaving with unsaved changes. Every change copies the
 * immutable State and pushes the whole thing to the view through renderState. savedInfo keeps the
 * loaded info, and handleBack compares it with the edited info to pick a dialog. Saving switches
 * to LOADING, then closes the view on success or shows a server error dialog on failure.
 */
package com.talnemex.v3.presenter

import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ManageAccount
import com.talnemex.v3.interactors.profile.GetAccountInfoInteractor
import com.talnemex.v3.interactors.profile.SaveAccountInfoInteractor
import com.talnemex.v3.items.AccountInfo
import com.talnemex.v3.view.helpers.EmailHelper

class ManageAccountPresenter : MvpPresenter<ManageAccount.View>(), ManageAccount.Presenter {
    private val loadAccount = GetAccountInfoInteractor()
    private val saveInfoChanges = SaveAccountInfoInteractor()

    private var savedInfo: AccountInfo? = null
    private var state: ManageAccount.State = ManageAccount.State(ManageAccount.Status.LOADING, null)

    override fun onViewAttached() {
        super.onViewAttached()
        // Loading runs only while no info is held, so re-attaching after edits keeps the user's
        // changes instead of reloading them; the first render shows the initial LOADING state.
        if (state.info == null) {
            renderState()
            runWhileViewAttached(loadAccount.toTask {
                savedInfo = it
                // Loaded info goes through the same checks as a user edit, which also moves status
                // to IDLE; a null result leaves the screen in LOADING.
                it?.let(::onInfoChangedByUser)
            })
        }
        renderState()
    }

    override fun onInfoChangedByUser(info: AccountInfo) {
        // A blank email is accepted, and only a non-blank invalid one gets an error; for lengths,
        // a 65-character country exceeds 64 and gets maximum_length_exceeded.
        val emailError = if (info.email.isNotBlank() && !EmailHelper.isValid(info.email)) R.string.invalid_format_email else null
        val countryError = if (maxLengthExceeded(info.country, MAX_COUNTRY_LENGTH)) R.string.maximum_length_exceeded else null
        val cityError = if (maxLengthExceeded(info.city, MAX_CITY_LENGTH)) R.string.maximum_length_exceeded else null
        val postcodeError = if (maxLengthExceeded(info.postcode, MAX_POSTCODE_LENGTH)) R.string.maximum_length_exceeded else null
        val addressError = if (maxLengthExceeded(info.address, MAX_ADDRESS_LENGTH)) R.string.maximum_length_exceeded else null
        state = state.copy(
                status = ManageAccount.Status.IDLE,
                info = info,
                emailError = emailError,
                countryError = countryError,
                cityError = cityError,
                postcodeError = postcodeError,
                addressError = addressError
        )
        renderState()
    }

    private fun onStatusChanged(status: ManageAccount.Status) {
        state = state.copy(status = status)
        renderState()
    }

    private fun renderState() {
        view?.renderState(state)
    }

    /**
     * A null field never counts as too long.
     */
    private fun maxLengthExceeded(field: String?, limit: Int) = field != null && field.length > limit

    /**
     * Returns true when the back press is consumed, and false when the info equals savedInfo so
     * the caller handles back itself. With changes, the first press opens the exit-without-save
     * dialog if any field has an error, or the save confirmation otherwise; a press while either
     * dialog is shown closes the view and drops the edits.
     */
    fun handleBack(): Boolean {
        return if (state.info != savedInfo) {
            if (state.status != ManageAccount.Status.SAVE_CONFIRMATION_DIALOG && state.status != ManageAccount.Status.EXIT_WITHOUT_SAVE_DIALOG) {
                onStatusChanged(if (hasError()) ManageAccount.Status.EXIT_WITHOUT_SAVE_DIALOG else ManageAccount.Status.SAVE_CONFIRMATION_DIALOG)
            } else {
                view?.close()
            }
            true
        } else false
    }

    private fun hasError() = listOfNotNull(
            state.emailError, state.countryError, state.cityError, state.postcodeError, state.addressError).isNotEmpty()

    override fun onSaveDialogDismissed() {
        // Only the save confirmation falls back to IDLE here; any other status, such as the server
        // error dialog, is kept.
        if (state.status == ManageAccount.Status.SAVE_CONFIRMATION_DIALOG) {
            onStatusChanged(ManageAccount.Status.IDLE)
        }
    }

    override fun onSaveConfirmed() {
        onStatusChanged(ManageAccount.Status.LOADING)
        // With no info, status stays LOADING and nothing is saved.
        state.info?.let { info ->
            runWhileViewAttached(saveInfoChanges.toTask(info, onError = { onStatusChanged(ManageAccount.Status.SERVER_ERROR_DIALOG) }) {
                view?.close()
            })
        }
    }

    companion object {
        private const val MAX_COUNTRY_LENGTH = 64
        private const val MAX_CITY_LENGTH = 200
        private const val MAX_POSTCODE_LENGTH = 64
        private const val MAX_ADDRESS_LENGTH = 200
    }
}
