/*
 * Fetches the user's account details and maps them to AccountInfo, emitting null when the response
 * has no data.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.api.ApiUser
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.AccountInfo
import rx.Single

class GetAccountInfoInteractor : SingleInteractor<AccountInfo?, NoParams> {
    override fun interact(params: NoParams): Single<AccountInfo?> =
        ApiUser().accountInfo.map {
            // Null data stays null, and null fields become empty strings; the server's street
            // field fills address.
            it.data?.let {
                AccountInfo(
                        email = it.email.orEmpty(),
                        country = it.country.orEmpty(),
                        postcode = it.postcode.orEmpty(),
                        address = it.street.orEmpty(),
                        city = it.city.orEmpty()
                )
            }
        }
}
