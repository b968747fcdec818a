/*
 * Serves the payment methods available for a plan from a cached API call. RxSingleCache resets
 * that cache after five minutes, and it is also reset whenever CardsManager reports a card change.
 * getMethods splits the raw list into saved cards and a cash instructions URL before building the
 * item.
 */
package com.talnemex.v3.entities.payments

import com.talnemex.api.ApiSubscriptions
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.entities.CardsManager
import com.talnemex.v3.items.CardItem
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.payments.PaymentMethodItem
import rx.Single
import java.util.concurrent.TimeUnit

object PaymentMethodsManager {

    private val cache = RxSingleCache(
        resetByTimeoutMs = TimeUnit.MINUTES.toMillis(5),
        create = { ApiSubscriptions().getPaymentMethods().map { it.data } }
    )

    /**
     * Because this subscription is made in init, card-change resets only start once the object is
     * first used.
     */
    init {
        CardsManager.observeCardsChanges().subscribeBy { clean() }
    }

    fun getMethods(plan: PaymentPlan): Single<List<PaymentMethodItem>> =
        cache.get().map { methods ->
            val cards = methods
                .filter { it.type == "existing_card" }
                .mapNotNull { CardItem.fromData(it) }
            // Only the first "cash" entry's URL is used, and existing_card entries that
            // CardItem.fromData maps to null are dropped.
            val cash = methods.firstOrNull() { it.type == "cash" }?.instructionsUrl
            PaymentMethodItem.fromData(plan, cards, cash)
        }

    fun clean() = cache.reset()
}
