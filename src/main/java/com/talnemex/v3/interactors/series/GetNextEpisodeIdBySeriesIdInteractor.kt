package com.talnemex.v3.interactors.series

import com.talnemex.api.ApiUser
import com.talnemex.mvp.interactors.SingleInteractor
import rx.Single

/** The id of the episode to watch next in a series (by series id), or null when there is none. */
class GetNextEpisodeIdBySeriesIdInteractor : SingleInteractor<String?, String> {
    override fun interact(params: String): Single<String?> = ApiUser().getNextEpisodeId(params)
}
