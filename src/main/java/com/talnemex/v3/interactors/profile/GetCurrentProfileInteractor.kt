/*
 * Hands back the current profile straight from ProfileCache as a Single, with no mapping, for
 * callers that need one value rather than a stream.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.ProfileItem
import rx.Single

class GetCurrentProfileInteractor : SingleInteractor<ProfileItem, NoParams> {
    override fun interact(params: NoParams): Single<ProfileItem> = ProfileCache.getCurrentProfile()
}
