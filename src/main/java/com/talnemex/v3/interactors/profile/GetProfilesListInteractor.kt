/*
 * Builds the signed-in user's profile list and marks which profile is currently active. Profiles
 * from the server and the cached current profile are combined with zip, so the result waits for
 * both sources. Each item's isCurrent flag is then set by matching ids.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.api.ApiUser
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.TvApplication
import com.talnemex.cache.ProfileCache
import com.talnemex.libapplication.common.ApplicationInfoHelper
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.ProfileItem
import rx.Single

class GetProfilesListInteractor : SingleInteractor<List<ProfileItem>, NoParams> {
    override fun interact(params: NoParams): Single<List<ProfileItem>> {
        // Guests get an empty list at once, with no network or cache call.
        if (!TokenAuthenticator.getInstance().isUserAuthorized) return Single.just(emptyList())

        val currentProfile = ProfileCache.getCurrentProfile()
        val getProfiles = ApiUser().profiles.map { it.data }
        return Single.zip(
                getProfiles,
                currentProfile
        ) { profiles, activeProfile ->
            profiles.map {
                // With no cached current profile, every item is inactive. Matching is by id only,
                // so profiles sharing the active id would all be marked current.
                val isActive = activeProfile != null && activeProfile.id == it.id
                var index = profiles.indexOf(it)
                // Accent colors go in mirrored order for right-to-left layouts
                if (ApplicationInfoHelper.isRTL(TvApplication.instance)) {
                    index = (3.coerceAtMost(profiles.size)) - index - 1
                }
                ProfileItem.fromData(it)
                        .copy(isCurrent = isActive)
            }
        }
    }
}
