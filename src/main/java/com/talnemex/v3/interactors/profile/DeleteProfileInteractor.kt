/*
 * Deletes a profile on the server by its id, reporting only completion or the request's error.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.api.ApiUser
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.v3.items.ProfileItem
import rx.Completable

class DeleteProfileInteractor : CompletableInteractor<ProfileItem> {
    override fun interact(params: ProfileItem): Completable = ApiUser().deleteProfile(params.id).toCompletable()
}
