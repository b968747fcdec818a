/*
 * Contract for the settings screen: the view lists setting pages and profiles, and the presenter
 * handles the user opening a page or a profile.
 */
package com.talnemex.androidtv.mvp.contracts

import com.talnemex.v3.contract.PinCodeValidator
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.items.SettingsPageItemBase

object SettingsScreen {
    interface View {
        /**
         * The presenter reaches the PIN entry UI through this property.
         */
        val pinCodeValidatorView: PinCodeValidator.View
        fun showSettingPages(pages: List<SettingsPageItemBase>)
        fun showProfiles(profiles: List<ProfileItem>)
        /**
         * Opens the profile editor for the given profile.
         */
        fun goToProfileEditor(profile: ProfileItem)
    }

    interface Presenter {
        fun openPage(page: SettingsPageItemBase)
        fun openProfileDetails(profile: ProfileItem)
    }
}
