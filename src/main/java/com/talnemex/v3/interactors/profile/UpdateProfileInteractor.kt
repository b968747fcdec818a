/*
 * Creates a new profile or updates an existing one on the server, sending only the fields that
 * need to go and leaving the rest null. For a new profile, name, switch code, avatar and the kid
 * flag are sent whenever present. Gender, birth date and age restriction are sent only when they
 * differ from the original. The response is mapped to a ProfileItem, and editing the current
 * profile also refreshes the cache and notifies listeners.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.api.ApiUser
import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.utils.UserChangeNotifier
import com.talnemex.v3.interactors.profile.params.ProfileUpdateParams
import com.talnemex.v3.items.ProfileItem
import rx.Single

class UpdateProfileInteractor : SingleInteractor<ProfileItem, ProfileUpdateParams> {

    override fun interact(params: ProfileUpdateParams): Single<ProfileItem> {
        val original = params.original
        val changed = params.changed

        // A value is kept only if changed has it and it is new or differs. For example, an
        // existing profile named "A" edited to "A" sends null.
        val name = changed.name?.let {
            if (original.isNew || it != original.name) it else null
        }
        val gender = changed.gender?.let {
            if (it != original.gender) it else null
        }
        val birthDate = changed.birthDate?.let {
            if (it != original.birthDate) it else null
        }
        // Age restriction has no isNew exception and no null guard. When the value is unchanged,
        // or changed to null, null is passed either way.
        val ageRestriction = if (changed.ageRestriction != original.ageRestriction) changed.ageRestriction else null
        // The kid flag is never sent for the account creator. For other profiles it is sent when
        // the profile is new or the flag differs.
        val isSetAsKid = if (!original.isAccountCreator && (original.isNew || changed.isSetAsKid != original.isSetAsKid)) changed.isSetAsKid else null
        val switchCode = changed.switchCode?.let {
            if (original.isNew || it != original.switchCode) it else null
        }
        val avatar = changed.avatar?.let {
            if (original.isNew || it != original.avatar) it else null
        }

        // isNew decides between create and update, and only update takes the profile id.
        val updatePromise = if (params.original.isNew) {
            ApiUser().createProfile(
                    name = name,
                    gender = gender,
                    birthdate = birthDate,
                    ageRestriction = ageRestriction,
                    kidsProfile = isSetAsKid,
                    switchCode = switchCode,
                    avatar = avatar
            )
        } else ApiUser().updateProfile(
                id = original.id,
                name = name,
                gender = gender,
                birthdate = birthDate,
                ageRestriction = ageRestriction,
                kidsProfile = isSetAsKid,
                switchCode = switchCode,
                avatar = avatar
        )
        return updatePromise.map { ProfileItem.fromData(it.data) }
                .doOnSuccess {
                    // The cache is invalidated before listeners are told of the change, so a
                    // listener reading ProfileCache does not get the cached pre-update profile.
                    if (params.original.isCurrent) {
                        ProfileCache.invalidate()
                        UserChangeNotifier.getInstance().onUserChanged()
                    }
                }
    }
}
