/*
 * Profile editor contract: the view renders one of the states below and offers dialogs. The states
 * carry their own change and action lambdas, so the view calls back through them rather than
 * through a presenter interface, which declares nothing.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.AvatarInfo
import com.talnemex.v3.items.AvatarItem
import com.talnemex.v3.items.ContentAgeRestriction
import com.talnemex.v3.items.Gender
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.SelectableOption

object ProfileEditorContract {
    sealed class State {
        object Loading : State()
        object Saving : State()

        /**
         * A null create action means the profile cannot be created yet (no name).
         */
        data class NewProfileInput(
            val name: String,
            val onNameChanged: (String) -> Unit,
            val onProfileCreate: (() -> Unit)?
        ) : State() {
            /**
             * Alias read by the view; it returns onProfileCreate unchanged.
             */
            val create: (() -> Unit)? get() = onProfileCreate
        }

        /**
         * Null options and actions are hidden. The view reads the same values under the names
         * below the constructor.
         */
        data class ProfileEditor(
            val name: String,
            val onNameChanged: (String) -> Unit,
            val nameError: String?,
            val birthYear: SelectableOption<Int>?,
            val gender: SelectableOption<Gender>?,
            val isSetAsKid: Boolean?,
            val onIsSetAsKidChanged: (Boolean) -> Unit,
            val avatar: AvatarInfo,
            val onShowAvatarSelectionDialog: () -> Unit,
            val contentRestriction: SelectableOption<ContentAgeRestriction>,
            val showContentRestriction: Boolean,
            val onDeleteProfile: (() -> Unit)?,
            val switchToThisProfile: (() -> Unit)?
        ) : State() {
            /**
             * These aliases return the constructor values unchanged; only ageRestriction adds a
             * rule.
             */
            val nameInputError: String? get() = nameError
            val isKid: Boolean? get() = isSetAsKid
            val onIsKidChanged: (Boolean) -> Unit get() = onIsSetAsKidChanged
            val changeAvatar: () -> Unit get() = onShowAvatarSelectionDialog
            /**
             * Yields the option only while showContentRestriction is true; with it false the view
             * gets null, even though contentRestriction itself is never null.
             */
            val ageRestriction: SelectableOption<ContentAgeRestriction>? get() = contentRestriction.takeIf { showContentRestriction }
            val delete: (() -> Unit)? get() = onDeleteProfile
        }
    }

    interface View {
        val pinCodeValidatorView: PinCodeValidator.View
        fun renderState(state: State)
        fun goToSetPinCodePageAndEnableParentalControl()
        fun closePage()
        fun closeAndGoTo(page: PageItem, showWelcomeForUser: String?)
        /**
         * Each dialog receives the action to run on the user's choice, so the outcome logic stays
         * with the caller.
         */
        fun showAvatarSelectionDialog(avatars: List<AvatarItem>, onAvatarSelected: (AvatarItem) -> Unit)
        fun showEnableParentalControlDialog(enableParentalControl: () -> Unit)
        fun showSetPinCodeDialog(setPinCode: () -> Unit)
        fun showCancelSaveDialog(cancelSave: () -> Unit)
        fun showDeleteErrorDialog()
        fun showSaveErrorDialog(text: String, closeWithoutSave: () -> Unit)
    }

    interface Presenter
}
