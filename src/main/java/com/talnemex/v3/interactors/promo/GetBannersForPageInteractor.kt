package com.talnemex.v3.interactors.promo

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.BannersList
import com.talnemex.v3.items.ShortBannerItem
import rx.Single

/** The banners of a page (params: page id) as one row; null when the page has none. */
class GetBannersForPageInteractor : SingleInteractor<BannersList?, String> {
    override fun interact(params: String): Single<BannersList?> = Api().getAllBanners(params).map { dtos ->
        dtos.map { ShortBannerItem.fromDto(it) }.takeIf { it.isNotEmpty() }?.let { BannersList(params, it) }
    }
}
