package com.talnemex.api

import com.talnemex.v3.items.ContentType
import rx.Single

/** The user's data the programme guide needs. */
class ApiEpg {
    /** The ids of the user's favourite channels; none for an anonymous user, without a request. */
    fun getChannelsFavorites(): Single<List<String>> =
        if (TokenAuthenticator.getInstance().isUserAuthorized) ApiUser().getFavoriteIds(ContentType.CHANNELS)
        else Single.just(emptyList())
}
