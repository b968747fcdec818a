/*
 * Loads the avatars offered to the user and converts each DTO into an AvatarItem.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.AvatarItem
import rx.Single

class GetAvailableAvatars : SingleInteractor<List<AvatarItem>, NoParams> {
    override fun interact(params: NoParams): Single<List<AvatarItem>> = Api().getAvatars().map {
        it.data.map { AvatarItem.fromDto(it) }
    }.map {
        // Entries that fromDto turns into null are dropped, so one bad entry does not fail the
        // whole list.
        it.filterNotNull()
    }
}
