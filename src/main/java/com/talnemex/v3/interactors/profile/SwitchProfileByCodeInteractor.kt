package com.talnemex.v3.interactors.profile

import com.talnemex.api.ApiUser
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.MayRequirePinParams
import com.talnemex.v3.items.MayRequirePinValidation
import com.talnemex.v3.items.ProfileItem
import rx.Single

/**
 * Switches to the profile bound to the switch code (params), through the same PIN rules as
 * SwitchProfileInteractor. With no profile bound to the code nothing is switched.
 */
class SwitchProfileByCodeInteractor : SingleInteractor<MayRequirePinValidation<SwitchProfileByCodeInteractor.Result>, MayRequirePinParams<String>> {
    data class Result(val profileSwitched: Boolean, val currentProfile: ProfileItem?)

    private val switchProfile = SwitchProfileInteractor()

    override fun interact(params: MayRequirePinParams<String>): Single<MayRequirePinValidation<Result>> = ApiUser().profiles
        .map { response -> response.data.map { ProfileItem.fromData(it) }.firstOrNull { it.switchCode == params.params } }
        .flatMap { profile ->
            if (profile == null) Single.just(MayRequirePinValidation(false, Result(false, null)))
            else switchProfile.interact(MayRequirePinParams(profile, params.pinValidated)).map { switched ->
                MayRequirePinValidation(switched.pinRequired, switched.result?.let { Result(true, it) })
            }
        }
}
