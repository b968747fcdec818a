/*
 * Declares the contract for a profile editing screen. The view exposes a sub-view for each field
 * and command, each typed by its own contract, plus callbacks for navigation, display, closing,
 * dialogs and errors. Presenter declares no members here.
 */
package com.talnemex.v3.contract

import androidx.annotation.StringRes

import com.talnemex.v3.items.AvatarItem
import com.talnemex.v3.items.ContentAgeRestriction
import com.talnemex.v3.items.Gender
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.ProfileItem

import rx.Single

object ProfileEditor {

    interface View {
        val loadingIndicatorView: LoadingIndicator.View?
        val nameInputView: TextInput.View?
        val birthYearView: SingleChoiceSelection.View<Int>?
        val genderView: SingleChoiceSelection.View<Gender>?
        val avatarSelectionView: SingleChoiceSelection.View<AvatarItem>?
        val ageRestrictionView: SingleChoiceSelection.View<ContentAgeRestriction>?
        val kidProfilePropertyView: BooleanProperty.View?
        val pinValidatorView: PinCodeValidator.View
        /**
         * All four command views are nullable, as are the field views; only pinValidatorView is
         * non-null.
         */
        val createNewProfileCommandView: Command.View?
        val saveCommandView: Command.View?
        val setCurrentCommandView: Command.View?
        val deleteCommandView: Command.View?

        fun goToPage(page: PageItem, withGreeting: String?)

        fun showProfile(profile: ProfileItem)

        fun close()

        /**
         * The user's answer arrives as a Single Boolean, and the nullable return type allows an
         * implementation to return no Single at all.
         */
        fun showParentalControlEnablingSuggestionDialog(): Single<Boolean>?

        fun showPinSettingSuggestionDialog(): Single<Boolean>?

        fun showError(@StringRes errorRes: Int)
    }

    interface Presenter
}
