package com.talnemex.features.purchases

import com.talnemex.api.Api
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.SimplePrice
import rx.Single

object GetMinPricesInteractor {

    /**
     * The lowest price of each resource, keyed by resource id, among the given plan types (every
     * type when none is given). Resources without a price are left out.
     */
    fun interactRx(
        resources: List<ContentToPurchase>,
        vararg types: PaymentPlan.RentPlan.Type
    ): Single<Map<String, SimplePrice>> =
        Api().getBestPrices(resources, types.toList().ifEmpty { PaymentPlan.RentPlan.Type.values().toList() })
            .map { dtos ->
                dtos.mapNotNull { SimplePrice.fromDto(it) }
                    .groupBy { it.resourceId }
                    .mapValues { (_, prices) -> prices.minByOrNull { it.value }!! }
            }
}
