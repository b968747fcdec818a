package com.talnemex.features.purchases

import com.talnemex.api.ApiSubscriptions
import com.talnemex.v3.items.PaymentPlan
import rx.Single

object GetRentPlansInteractor {

    /**
     * Every rent plan of the given type for one resource; plans of unknown type or without a price
     * are left out.
     */
    fun interactRx(resourceId: String, type: PaymentPlan.RentPlan.Type): Single<List<PaymentPlan.RentPlan>> =
        ApiSubscriptions().getRents(listOf(resourceId), type)
            .map { dtos -> dtos.mapNotNull { PaymentPlan.RentPlan.fromDto(it) } }
}
