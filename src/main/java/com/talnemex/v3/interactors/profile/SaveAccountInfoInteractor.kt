/*
 * Saves the account details on the server, reporting only completion or failure.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.api.ApiUser
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.v3.items.AccountInfo
import rx.Completable

class SaveAccountInfoInteractor : CompletableInteractor<AccountInfo> {
    /**
     * Fields go in the order updateAccountInfo takes them, not the order AccountInfo declares
     * them.
     */
    override fun interact(params: AccountInfo): Completable = ApiUser()
        .updateAccountInfo(params.email, params.country, params.postcode, params.address, params.city)
        .toCompletable()
}
