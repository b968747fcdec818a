package com.talnemex.v3.interactors.products

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.dto.PromoCodeData
import rx.Single

/** What the server knows of a promo code (params): whether it is available, and its promo. */
class CheckPromoCodeInteractor : SingleInteractor<PromoCodeData, String> {
    override fun interact(params: String): Single<PromoCodeData> = Api().getPromoCodeInfo(params)
}
