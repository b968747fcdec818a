/*
 * Binds an account details form (email, country, city, postcode and address) to a presenter.
 * renderState switches between the loading and content views, opens a dialog for the dialog
 * statuses, and writes the field texts and error messages. While it writes, ignoreTextChanges is
 * set so its own text changes are not reported back. Each change the user makes rebuilds a full
 * AccountInfo from all five fields and sends it to the presenter. Closing the screen is delegated
 * to CanBeClosedImpl for the activity.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.talnemex.kotlin.extensions.view.addOnTextChangedListener
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.CanBeClosed
import com.talnemex.v3.contract.ManageAccount
import com.talnemex.v3.items.AccountInfo

class ManageAccountView(
    val loading: View,
    val content: View,
    val email: TextInputLayout,
    val country: TextInputLayout,
    val city: TextInputLayout,
    val postcode: TextInputLayout,
    val address: TextInputLayout,
    val activity: Activity
) : MvpView<ManageAccount.Presenter>(),
    ManageAccount.View,
    CanBeClosed by CanBeClosedImpl(activity) {

    /**
     * This stays true only during renderState's writes to the fields, so the text listeners can
     * skip changes that came from code rather than from the user.
     */
    private var ignoreTextChanges = false

    init {
        // A field whose editText is null gets no listener.
        listOf(email, country, city, postcode, address).forEach {
            it.editText?.addOnTextChangedListener {
                onTextChanged()
            }
        }
    }

    override fun renderState(state: ManageAccount.State) {
        loading.setVisible(state.status == ManageAccount.Status.LOADING)
        content.setVisible(state.status != ManageAccount.Status.LOADING)

        // A new dialog is built on every renderState call that arrives with one of these statuses.
        when (state.status) {
            ManageAccount.Status.SAVE_CONFIRMATION_DIALOG -> showSaveConfirmation()
            ManageAccount.Status.SERVER_ERROR_DIALOG -> showServerErrorDialog()
            ManageAccount.Status.EXIT_WITHOUT_SAVE_DIALOG -> showExitWithoutSavingAlert()
            else -> Unit
        }

        // Setting the flag before setTextIfChanged makes onTextChanged return early for these
        // writes. It is cleared again after the errors are set.
        ignoreTextChanges = true
        email.setTextIfChanged(state.info?.email)
        country.setTextIfChanged(state.info?.country)
        city.setTextIfChanged(state.info?.city)
        postcode.setTextIfChanged(state.info?.postcode)
        address.setTextIfChanged(state.info?.address)
        email.error = state.emailError.errorByRes()
        country.error = state.countryError.errorByRes()
        city.error = state.cityError.errorByRes()
        postcode.error = state.postcodeError.errorByRes()
        address.error = state.addressError.errorByRes()
        ignoreTextChanges = false
    }

    /**
     * If the text already matches, setText is skipped. Null info with an empty field still
     * differs, because "" != null, so setText(null) is called.
     */
    private fun TextInputLayout.setTextIfChanged(text: String?) {
        if (editText?.text?.toString() != text) {
            editText?.setText(text)
        }
    }

    /**
     * A null resource id gives a null error, which clears the error shown on that field.
     */
    private fun Int?.errorByRes(): String? = this?.let { resources.getString(it) }

    /**
     * "Yes" confirms the save and "No" closes the screen. The dismiss listener also runs after
     * either button, so the presenter hears about every way the dialog goes away.
     */
    private fun showSaveConfirmation() {
        AlertDialog.Builder(activity)
            .apply {
                setMessage(R.string.account_change_confirmation)
                setPositiveButton(R.string.yes) { _, _ ->
                    presenter?.onSaveConfirmed()
                }
                setNegativeButton(R.string.no) { _, _ ->
                    close()
                }
                setOnDismissListener {
                    presenter?.onSaveDialogDismissed()
                }
                show()
            }
    }

    private fun showServerErrorDialog() {
        AlertDialog.Builder(activity)
            .apply {
                setMessage(R.string.unknown_server_error_confirmation)
                // Only "Yes" closes the screen. "No" just dismisses the dialog.
                setPositiveButton(R.string.yes) { _, _ ->
                    close()
                }
                setNegativeButton(R.string.no, null)
                show()
            }
    }

    private fun showExitWithoutSavingAlert() {
        AlertDialog.Builder(activity)
            .apply {
                setMessage(R.string.account_without_saving_message)
                setPositiveButton(R.string.yes) { _, _ ->
                    close()
                }
                setNegativeButton(R.string.no, null)
                show()
            }
    }

    /**
     * Missing or null text becomes "", so the presenter always gets non-null strings for all five
     * fields.
     */
    private fun onTextChanged() {
        if (ignoreTextChanges) return

        presenter?.onInfoChangedByUser(
            AccountInfo(
                email = email.editText?.text?.toString().orEmpty(),
                country = country.editText?.text?.toString().orEmpty(),
                address = address.editText?.text?.toString().orEmpty(),
                postcode = postcode.editText?.text?.toString().orEmpty(),
                city = city.editText?.text?.toString().orEmpty()
            )
        )
    }
}
