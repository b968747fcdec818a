/*
 * Emits whether ads should be shown. Unless ads are forced off or disabled in resources, the
 * cached add-on product IDs are fetched. Each subscriptions-changed event then rechecks whether
 * the user holds any of them, and repeated equal results are dropped.
 */
package com.talnemex.ad

import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.utils.Log
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.entities.payments.SubscriptionsManager

import rx.Observable

class ObserveAdEnabledInteractor(forceDisable: Boolean = false) {
    /**
     * Fixed at construction; forceDisable overrides the ads_enabled resource.
     */
    private val adEnabled = !forceDisable && TvApplication.getInstance().resources.getBoolean(R.bool.ads_enabled)
    private val productIdsWithAddOnCache = RxSingleCache(
            true,
            create = { ApiSubscriptions().getProductIdsWithAddOn() }
    )

    fun interact(): Observable<Boolean> {
        if (!adEnabled) return Observable.just(false)

        return productIdsWithAddOnCache.get()
                .toObservable()
                .flatMap {
                    // With no add-on products nothing can switch ads off, so ads stay enabled.
                    if (it.isEmpty())
                        Observable.just(true)
                    else
                        checkSubscription(it)
                }
                .distinctUntilChanged()
    }

    private fun checkSubscription(productIds: Set<String>): Observable<Boolean> {
        return SubscriptionsManager.observeSubscriptionsChanged()
                .flatMap {
                    // Ads are on only if none of the user's subscribed IDs is an add-on product; a
                    // failed request yields false.
                    if (TokenAuthenticator.getInstance().isUserAuthorized) {
                        Log.d(this, "checking if ad enabled")
                        ApiSubscriptions()
                                .getSubscriptions()
                                .map { it.subscriptionsToIds() }
                                .toObservable()
                                .map { subscribedIds -> subscribedIds.none { it in productIds } }
                                .onErrorReturn { false }
                    } else {
                        // Unauthorized users have no subscriptions, so this always yields true.
                        Observable.just(emptyList<String>())
                                .map { subscribedIds -> subscribedIds.none { it in productIds } }
                    }
                }
                .onErrorReturn { false }
    }
}
