/*
 * Binds the profile editor screen's widgets to the latest State pushed by the presenter, and works
 * in two modes: entering a new profile and editing an existing one. renderState stores that state
 * and shows or hides widgets for the mode. The input listeners call lambdas held by whichever
 * state is current, so an action is only possible when the state offers it. Every dialog goes
 * through showDialog, which keeps at most one open, and detaching the presenter closes it.
 * Navigation is handed to the router or ends the activity.
 */
package com.talnemex.v3.view

import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.talnemex.kotlin.extensions.view.addOnTextChangedListener
import com.talnemex.kotlin.extensions.view.inflate
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.RecycleAdapterImpl
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.contract.ProfileEditorContract
import com.talnemex.v3.contract.ProfileEditorContract.State
import com.talnemex.v3.holders.SpinnerHolder
import com.talnemex.v3.items.AvatarItem
import com.talnemex.v3.items.ContentAgeRestriction
import com.talnemex.v3.items.Gender
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.AvatarView
import java.util.Calendar

class ProfileEditorView(
        private val router: Router,
        private val activity: FragmentActivity
) : MvpView<ProfileEditorContract.Presenter>(), ProfileEditorContract.View {
    override val pinCodeValidatorView = PinCodeValidatorView(activity.supportFragmentManager)

    private val avatarView: AvatarView = activity.findViewById(R.id.avatarView)
    private val loadingIndicator: FrameLayout = activity.findViewById(R.id.loadingIndicator)
    private val nameLayout: TextInputLayout = activity.findViewById(R.id.nameLayout)
    private val isKidView: SwitchCompat = activity.findViewById(R.id.isKidView)
    /**
     * Turns a year into a label by building January 1 of that year (Calendar months start at 0)
     * and formatting only its year, so 2010 becomes the date 2010-01-01. A selection is forwarded
     * only in editor mode, and only when birthYear has an onOptionChanged handler.
     */
    private val birthYearHolder = SpinnerHolder<Int>(
            spinner = activity.findViewById(R.id.birthYearSpinner),
            emptyValueHint = activity.findViewById(R.id.emptyBirthYearLabel),
            selectedValueHint = activity.findViewById(R.id.selectedBirthYearHint),
            getDisplayString = {
                Calendar.getInstance()
                        .apply {
                            set(it, 0, 1)
                        }
                        .let { UiDateHelper.getYear(it.time) }
            },
            onValueSelected = { (state as? State.ProfileEditor)?.birthYear?.onOptionChanged?.invoke(it) }
    )
    private val genderHolder = SpinnerHolder<Gender>(
            spinner = activity.findViewById(R.id.genderSpinner),
            emptyValueHint = activity.findViewById(R.id.emptyGenderHint),
            selectedValueHint = activity.findViewById(R.id.genderHint),
            getDisplayString = { it.getDisplayString(activity) },
            onValueSelected = { (state as? State.ProfileEditor)?.gender?.onOptionChanged?.invoke(it) }
    )
    private val ageRestrictionHolder = SpinnerHolder<ContentAgeRestriction>(
            spinner = activity.findViewById(R.id.restrictionSpinner),
            emptyValueHint = activity.findViewById(R.id.emptyRestrictionHint),
            selectedValueHint = activity.findViewById(R.id.restrictionHint),
            getDisplayString = { it.getDisplayString(activity) },
            onValueSelected = { (state as? State.ProfileEditor)?.ageRestriction?.onOptionChanged?.invoke(it) }
    )
    private val createButton: Button = activity.findViewById(R.id.createProfile)
    private val deleteButton: Button = activity.findViewById(R.id.deleteButton)
    /**
     * Null until the first renderState call, so any click or edit before then does nothing.
     * Listeners read this field when they fire, not when they are set up.
     */
    private var state: State? = null
    // Suppresses input callbacks while renderState updates the views
    private var ignoreChanges = false
    /**
     * The one dialog this view tracks, so it can be dismissed before another is shown or when the
     * presenter detaches.
     */
    private var currentDialog: AlertDialog? = null

    init {
        avatarView.setOnClickListener {
            (state as? State.ProfileEditor)?.changeAvatar?.invoke()
        }
        // Name edits are forwarded in both modes, and null text is sent as an empty string.
        nameLayout.editText?.addOnTextChangedListener {
            if (!ignoreChanges) {
                when (val state = state) {
                    is State.NewProfileInput -> state.onNameChanged(it ?: "")
                    is State.ProfileEditor -> state.onNameChanged(it ?: "")
                    else -> Unit
                }
            }
        }
        // The kid flag only reaches the presenter in editor mode. In new-profile mode the switch
        // is hidden.
        isKidView.setOnCheckedChangeListener { _, isChecked ->
            val state = state
            if (!ignoreChanges && state is State.ProfileEditor) {
                state.onIsKidChanged(isChecked)
            }
        }
        deleteButton.setOnClickListener {
            (state as? State.ProfileEditor)?.delete?.invoke()
        }
        // Does nothing unless the state is NewProfileInput with a create action. renderState also
        // disables the button when create is null.
        createButton.setOnClickListener {
            (state as? State.NewProfileInput)?.create?.invoke()
        }
    }

    /**
     * Dismisses any open dialog so its buttons cannot call presenter lambdas after the detach.
     */
    override fun onPresenterDetached() {
        super.onPresenterDetached()
        closeCurrentDialog()
    }

    override fun renderState(state: State) {
        this.state = state
        // The indicator is visible only for Loading and Saving, and hidden in every other state.
        loadingIndicator.setVisible(state == State.Loading || state == State.Saving)
        // setText and setChecked fire their listeners at once, so the flag must be set before they
        // run, or rendering would be reported back as user input.
        ignoreChanges = true
        // States other than the two input modes leave the widgets as they were last rendered,
        // apart from the loading indicator.
        when (state) {
            is State.NewProfileInput -> {
                avatarView.setVisible(false)
                createButton.setVisible(true)
                // A null create lambda means creation is not allowed yet, so the button stays
                // visible but disabled.
                createButton.isEnabled = state.create != null
                updateNameIfNeeded(state.name)
                birthYearHolder.setVisibility(false)
                genderHolder.setVisibility(false)
                ageRestrictionHolder.setVisibility(false)
                isKidView.setVisible(false)
                deleteButton.setVisible(false)
            }
            is State.ProfileEditor -> {
                avatarView.setVisible(true)
                createButton.setVisible(false)
                avatarView.setAvatar(state.avatar)
                nameLayout.error = state.nameInputError
                updateNameIfNeeded(state.name)
                birthYearHolder.update(state.birthYear)
                genderHolder.update(state.gender)
                ageRestrictionHolder.update(state.ageRestriction)
                // A null isKid hides the switch and leaves it unchecked. Only an explicit true
                // checks it.
                isKidView.setVisible(state.isKid != null)
                isKidView.isChecked = state.isKid == true
                deleteButton.setVisible(state.delete != null)
            }
            else -> Unit
        }
        ignoreChanges = false
    }

    /**
     * Replaces the text only when it differs, so echoing back what the user just typed does not
     * reset the cursor. For example, the user types "Ann", the presenter renders "Ann", and
     * setText is skipped. Null and an empty string count as equal.
     */
    private fun updateNameIfNeeded(name: String?) {
        if ((nameLayout.editText?.text?.toString() ?: "") != (name ?: "")) {
            nameLayout.editText?.setText(name ?: "")
        }
    }

    override fun goToSetPinCodePageAndEnableParentalControl() {
        router.createPin(true)
    }

    override fun closePage() {
        // Prevents a second finish call if the activity is already closing.
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    override fun closeAndGoTo(page: PageItem, showWelcomeForUser: String?) {
        router.showPage(page, showWelcomeForUser, true)
    }

    override fun showAvatarSelectionDialog(availableAvatars: List<AvatarItem>, select: (AvatarItem) -> Unit) {
        // Inflated with no parent because the dialog supplies the container. The adapter is
        // attached after the dialog is shown.
        val listView = activity.layoutInflater.inflate(R.layout.dialog_avatar_selection, null, false) as RecyclerView
        showDialog {
            setTitle(R.string.choose_avatar)
            setView(listView)
            setNegativeButton(android.R.string.cancel, null)
        }
        listView.adapter = RecycleAdapterImpl(
                availableAvatars,
                { it.inflate(R.layout.item_avatar) },
                { view, item ->
                    view.findViewById<AvatarView>(R.id.avatar).setAvatar(item)
                    view.setOnClickListener {
                        // Closes the picker before calling select, so a dialog that select opens
                        // is not dismissed by this click.
                        closeCurrentDialog()
                        select(item)
                    }
                }
        )
    }

    override fun showEnableParentalControlDialog(enableParentalControl: () -> Unit) {
        showDialog {
            setTitle(R.string.parental_control)
            setMessage(R.string.enable_parental_control_suggestion_message)
            // The positive button runs the callback. The negative button has no listener and just
            // dismisses.
            setPositiveButton(R.string.activate) { _, _ -> enableParentalControl() }
            setNegativeButton(R.string.not_now, null)
        }
    }

    override fun showSetPinCodeDialog(setPinCode: () -> Unit) {
        showDialog {
            setTitle(R.string.set_pin_suggestion_title)
            setMessage(R.string.set_pin_suggestion_message)
            setPositiveButton(R.string.create) { _, _ -> setPinCode() }
            setNegativeButton(R.string.not_now, null)
        }
    }

    override fun showCancelSaveDialog(cancelSave: () -> Unit) {
        showDialog {
            setTitle(R.string.saving_in_progress)
            setMessage(R.string.data_may_be_lost_if_you_exit_now)
            // Exit cancels the save through the callback. Wait only closes the dialog and lets the
            // save go on.
            setPositiveButton(R.string.exit) { _, _ -> cancelSave() }
            setNegativeButton(R.string.wait, null)
        }
    }

    /**
     * Information only: a single OK button with no callback.
     */
    override fun showDeleteErrorDialog() {
        showDialog {
            setMessage(R.string.profile_delete_error)
            setPositiveButton(R.string.ok, null)
        }
    }

    /**
     * Shows the caller's text with one button, which gives up the save. There is no cancel button.
     */
    override fun showSaveErrorDialog(text: String, closeWithoutSave: () -> Unit) {
        showDialog {
            setMessage(text)
            setPositiveButton(R.string.close_without_save) { _, _ -> closeWithoutSave() }
        }
    }

    private fun showDialog(build: AlertDialog.Builder.() -> Unit) {
        // Dismisses any dialog still open, so the new one replaces it rather than stacking on top.
        closeCurrentDialog()
        currentDialog = AlertDialog.Builder(activity)
                .apply(build)
                .setOnDismissListener { if (currentDialog === it) currentDialog = null }
                .show()
    }

    private fun closeCurrentDialog() {
        // Clears the field directly as well, so it is empty without waiting for the dismiss
        // callback.
        currentDialog?.dismiss()
        currentDialog = null
    }
}
