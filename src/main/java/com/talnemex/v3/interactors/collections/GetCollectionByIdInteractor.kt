package com.talnemex.v3.interactors.collections

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.ShortCollectionItem
import rx.Single

/** The collection with the given id; null when its kind is unknown. */
class GetCollectionByIdInteractor : SingleInteractor<ShortCollectionItem?, String> {
    override fun interact(params: String): Single<ShortCollectionItem?> = Api().getCollectionById(params).map { ShortCollectionItem.fromDto(it) }
}
