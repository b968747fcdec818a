/*
 * Switches the active profile unless a PIN check must happen first, and returns a result that says
 * which case applied. interact first asks isPinRequired. If a PIN is needed, it emits a result
 * built with true and no profile, and no switch takes place. Otherwise it performs the switch and
 * wraps the profile read back from the cache, with false.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.cache.ProfileCache
import com.talnemex.features.auth.AuthManager
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.entities.PinVerificationManager
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.items.MayRequirePinParams
import com.talnemex.v3.items.MayRequirePinValidation
import com.talnemex.v3.items.ProfileItem
import rx.Single

class SwitchProfileInteractor : SingleInteractor<MayRequirePinValidation<ProfileItem>, MayRequirePinParams<ProfileItem>> {

    override fun interact(params: MayRequirePinParams<ProfileItem>): Single<MayRequirePinValidation<ProfileItem>> =
            isPinRequired(params.pinValidated).flatMap { isPinRequired ->
                if (isPinRequired) {
                    Single.just(MayRequirePinValidation(true))
                } else {
                    switchProfile(params.params).map { MayRequirePinValidation(false, it) }
                }
            }

    /**
     * The check looks at the profile currently cached, which is the one being left, not the
     * target. It yields true only for a kid-restricted profile whose security settings have both
     * PIN and parental control enabled. A null profile or null settings gives false.
     */
    private fun isPinRequired(pinValidated: Boolean): Single<Boolean> =
            if (pinValidated || PinVerificationManager.isPinVerifiedRecently())
                Single.just(false)
            else
                ProfileCache.getCurrentProfile().zipWith(SecurityManager.getSecuritySettings()) { item, settings ->
                    item != null && item.isRestrictedAsKid() && settings != null && settings.pinEnabled && settings.parentalControlEnabled
                }

    /**
     * toSingleDefault turns the completed switch into a Single, so the current profile is reread
     * from ProfileCache only after the switch finishes. The item returned comes from the cache,
     * not from the argument.
     */
    private fun switchProfile(profile: ProfileItem): Single<ProfileItem> =
            AuthManager.switchToProfile(profile).toSingleDefault(Unit).flatMap { ProfileCache.getCurrentProfile() }
}
