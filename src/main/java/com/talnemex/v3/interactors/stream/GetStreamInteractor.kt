/*
 * Turns a playable content item into a stream item through a loader owned by each instance, always
 * using the no-cache load and passing the isChromecast flag, which defaults to false.
 */
package com.talnemex.v3.interactors.stream

import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.entities.stream.StreamLoader
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.StreamItem
import rx.Single

class GetStreamInteractor : SingleInteractor<StreamItem, GetStreamInteractor.Params> {
    private val loader = StreamLoader()

    override fun interact(params: Params): Single<StreamItem> =
        loader.loadByContentNoCache(params.content, params.isChromecast)

    data class Params(
        val content: PlayableContent,
        val isChromecast: Boolean = false
    )
}
