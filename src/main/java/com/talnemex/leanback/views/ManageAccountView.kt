/*
 * Shows an account-editing screen with five editable text rows (email, country, city, postcode,
 * address), driven by states from the ManageAccount presenter. Each edit sends a full AccountInfo
 * snapshot to the presenter, and the presenter answers with a new state that renderState applies:
 * it shows a progress row or a dialog, then writes titles and errors back into the same five row
 * objects. Dialog answers either call onSaveConfirmed or close the activity.
 */
package com.talnemex.leanback.views

import androidx.leanback.widget.GuidedActionTextInput
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.Dialog
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.v3.contract.ManageAccount
import com.talnemex.v3.items.AccountInfo

class ManageAccountView(screen: GuidedScreen) : GuidedMvpView<ManageAccount.Presenter>(screen), ManageAccount.View {
    /**
     * These five rows are built once and reused on every render, so text the user has typed lives
     * in their titles between states.
     */
    private val email = editableAction(R.string.your_email)
    private val country = editableAction(R.string.your_country)
    private val city = editableAction(R.string.your_city)
    private val postcode = editableAction(R.string.your_postcode)
    private val address = editableAction(R.string.your_address)

    init {
        // The guidance title is set once at construction, and renderState never changes it.
        screen.updateGuidance(
                Guidance(
                        title = resources.getString(R.string.manage_account)))
    }

    override fun renderState(state: ManageAccount.State) {
        state.status?.let {
            when (it) {
                ManageAccount.Status.LOADING -> {
                    // The early return skips the field updates, so while loading only the progress
                    // row is shown.
                    screen.updateActions(listOf(loadingAction()))
                    return
                }
                ManageAccount.Status.SAVE_CONFIRMATION_DIALOG -> {
                    // Dialog statuses do not return, so the fields below are still refreshed under
                    // the dialog.
                    showSaveConfirmation()
                }
                ManageAccount.Status.SERVER_ERROR_DIALOG -> {
                    showServerErrorDialog()
                }
                ManageAccount.Status.EXIT_WITHOUT_SAVE_DIALOG -> {
                    showExitWithoutSavingAlert()
                }
                ManageAccount.Status.IDLE -> {
                }
            }
        }

        // A title is assigned only when it differs from the incoming value. A null info sets every
        // title to null.
        if (email.title != state.info?.email) email.title = state.info?.email
        if (country.title != state.info?.country) country.title = state.info?.country
        if (city.title != state.info?.city) city.title = state.info?.city
        if (postcode.title != state.info?.postcode) postcode.title = state.info?.postcode
        if (address.title != state.info?.address) address.title = state.info?.address
        // A null error resource clears that row's error, and a non-null one is resolved to text.
        email.error = state.emailError?.let { resources.getString(it) }
        country.error = state.countryError?.let { resources.getString(it) }
        city.error = state.cityError?.let { resources.getString(it) }
        postcode.error = state.postcodeError?.let { resources.getString(it) }
        address.error = state.addressError?.let { resources.getString(it) }
        // The rows are always passed in this fixed order.
        screen.updateActions(listOf(
                email,
                country,
                city,
                postcode,
                address
        ))
    }

    private fun showSaveConfirmation() {
        screen.showDialog(
                Dialog(
                        title = resources.getString(R.string.account_change_confirmation),
                        positiveText = resources.getString(R.string.save),
                        negativeText = resources.getString(R.string.no)))
                ?.subscribeBy {
                    if (it) {
                        presenter?.onSaveConfirmed()
                    } else {
                        // Declining the save closes the screen without saving.
                        close()
                    }
                }
    }

    private fun showServerErrorDialog() {
        screen.showDialog(
                Dialog(
                        title = resources.getString(R.string.unknown_server_error_confirmation),
                        positiveText = resources.getString(R.string.yes),
                        negativeText = resources.getString(R.string.no)))
                ?.subscribeBy {
                    // Only a positive answer closes the screen; a negative one leaves it open.
                    if (it) {
                        close()
                    }
                }
    }

    private fun showExitWithoutSavingAlert() {
        screen.showDialog(
                Dialog(
                        title = resources.getString(R.string.account_without_saving_message),
                        positiveText = resources.getString(R.string.yes),
                        negativeText = resources.getString(R.string.no)))
                ?.subscribeBy {
                    if (it) {
                        close()
                    }
                }
    }

    override fun close() {
        // An activity that is already finishing is left alone, so finish is not called a second
        // time.
        screen.activity.takeIf { !it.isFinishing }?.finish()
    }

    private fun onTextChanged() {
        // Each keystroke sends all five fields, with a null title turned into an empty string. For
        // example, with only email typed as "a@b", the presenter receives email "a@b" and four
        // empty strings.
        presenter?.onInfoChangedByUser(
                AccountInfo(email = email.title?.toString() ?: "",
                        country = country.title?.toString() ?: "",
                        city = city.title?.toString() ?: "",
                        postcode = postcode.title?.toString() ?: "",
                        address = address.title?.toString() ?: ""))
    }

    /**
     * The resource becomes the row's fixed description label. The user edits the title, which is
     * the text that onTextChanged reads.
     */
    private fun editableAction(descriptionRes: Int): GuidedActionTextInput {
        return GuidedActionTextInput.Builder(context)
                .editable(true)
                .description(descriptionRes)
                .descriptionEditable(false)
                .build()
                .apply {
                    setOnTextInputListener(object : GuidedActionTextInput.OnTextInput {
                        override fun onTextInput(text: String?) {
                            onTextChanged()
                        }
                    })
                }
    }
}
