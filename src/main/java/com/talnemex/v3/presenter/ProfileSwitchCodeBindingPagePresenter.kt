/*
 * Shows the profile list while the view is attached, and binds the switch code given at
 * construction to a chosen profile. Binding sends the old profile together with a copy that
 * carries the code. A failure shows an error, and success closes the view.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ProfileSwitchCodeBindingPage
import com.talnemex.v3.interactors.profile.GetProfilesListInteractor
import com.talnemex.v3.interactors.profile.UpdateProfileInteractor
import com.talnemex.v3.interactors.profile.params.ProfileUpdateParams
import com.talnemex.v3.items.ProfileItem

class ProfileSwitchCodeBindingPagePresenter(private val code: String) :
    MvpPresenter<ProfileSwitchCodeBindingPage.View>(), ProfileSwitchCodeBindingPage.Presenter {
    private val getProfiles = GetProfilesListInteractor()
    private val bindProfile = UpdateProfileInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(getProfiles.toTask { view?.showProfiles(it) })
    }

    override fun bindProfile(profile: ProfileItem) {
        runWhileViewAttached(
            bindProfile.toTask(ProfileUpdateParams(profile, profile.copy(switchCode = code)),
                { view?.showBindingError() }
            ) { view?.close() }
        )
    }
}
