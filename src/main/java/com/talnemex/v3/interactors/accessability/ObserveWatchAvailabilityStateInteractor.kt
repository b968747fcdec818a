/*
 * Works out which watch state to show for one piece of playable content by chaining checks that
 * each hand off to the next: EULA acceptance for free content when the user is not authorized,
 * then platform support, live blackouts for channels, age and parental rules, and finally a server
 * access check. Each step is an Observable that switchMaps into the next, so a new upstream value
 * (EULA accepted, auth status, security settings, subscriptions) rebuilds everything after it.
 * When access is allowed the result is ReadyToWatch with a PIN flag and watch progress. Otherwise,
 * ten purchase-related sources are combined into either an unpaid-subscription state or purchase
 * options. The interactor keeps the last emitted state and the last content id treated as
 * PIN-verified across calls.
 */
package com.talnemex.v3.interactors.accessability

import com.talnemex.api.Api
import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.Ntp
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.TvApplication
import com.talnemex.cache.BlackoutsCache
import com.talnemex.cache.ProfileCache
import com.talnemex.features.purchases.GetMinPricesInteractor
import com.talnemex.features.purchases.GetRentPlansInteractor
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.EulaAcceptedPreference
import com.talnemex.utils.Log
import com.talnemex.utils.SentenceWithLinksFactory
import com.talnemex.v3.entities.PinVerificationManager
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.entities.WatchProgressCache
import com.talnemex.v3.entities.payments.PaymentStatusManager
import com.talnemex.v3.entities.payments.ProductIdentity
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.entities.utils.AuthStatus
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.PurchaseOptions
import com.talnemex.v3.items.SimplePrice
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.items.WithTimestamp
import rx.Observable
import rx.Single
import rx.functions.FuncN
import rx.schedulers.Schedulers

/**
 * Holds mutable state shared by all streams it creates, so one instance remembers results between
 * interact calls.
 */
class ObserveWatchAvailabilityStateInteractor :
    ObservableInteractor<WatchAvailabilityState, PlayableContentInfo> {
    /**
     * Written only when the parental-control PIN check reports not required. A later "required"
     * emission for this same id then maps to false instead of true.
     */
    private var lastContentIdWithVerifiedPin: String? = null
    /**
     * Last params paired with the last state emitted for them. interact replays the state only
     * when the new params are equal to the stored ones; otherwise it starts from Loading.
     */
    private var lastState: Pair<PlayableContentInfo?, WatchAvailabilityState> = null to WatchAvailabilityState.Loading

    /**
     * The start value goes through doOnNext too, so lastState is refreshed immediately.
     * distinctUntilChanged then hides a computed first state equal to the replayed one, so the
     * subscriber sees it once instead of twice.
     */
    override fun interact(params: PlayableContentInfo): Observable<WatchAvailabilityState> =
        observeState(params)
            .startWith(lastState.takeIf { it.first == params }?.second ?: WatchAvailabilityState.Loading)
            .doOnNext { lastState = params to it }
            .distinctUntilChanged()

    /**
     * Only free content watched without authorization needs the EULA gate; every other case goes
     * straight to the platform check.
     */
    private fun observeState(content: PlayableContentInfo) = if (content.free && !TokenAuthenticator.getInstance().isUserAuthorized()) {
        observeEulaAcceptance(content)
    } else {
        observePlatformRestrictions(content)
    }

    /**
     * switchMap drops the previous inner stream on each preference change. Accepting the EULA
     * replaces the prompt with the restriction chain, and revoking it brings the prompt back.
     */
    private fun observeEulaAcceptance(content: PlayableContentInfo): Observable<WatchAvailabilityState> =
        EulaAcceptedPreference
            .observe()
            .switchMap { eulaAccepted ->
                if (eulaAccepted) {
                    observePlatformRestrictions(content)
                } else {
                    // Config is requested again on every false emission, and the prompt sentence
                    // is built from whatever config arrives.
                    ConfigManager.getInstance().configAsync.map<WatchAvailabilityState> { config ->
                        WatchAvailabilityState.EulaAcceptanceRequired(SentenceWithLinksFactory.getInstance().createEulaToWatchSentence(config))
                    }
                }
            }

    private fun observePlatformRestrictions(content: PlayableContentInfo): Observable<WatchAvailabilityState> {
        // The platform list must contain the exact string "android"; otherwise the state carries
        // the whole list and the stream ends after that single value.
        return if (!content.platforms.contains("android")) {
            Observable.just(WatchAvailabilityState.RestrictedForPlatform(content.platforms))
        } else {
            observeBlackouts(content)
        }
    }

    private fun observeBlackouts(info: PlayableContentInfo): Observable<WatchAvailabilityState> {
        // Only CHANNEL content is checked against blackouts; all other types skip to the age
        // checks.
        return if (info.content.type == PlayableContent.Type.CHANNEL) {
            // The time is read once when the stream is built, not per emission, so a blackout that
            // starts or ends while subscribed is not picked up until observeBlackouts runs again.
            val now = Ntp.getInstance(TvApplication.getInstance()).currentTimeMillis
            BlackoutsCache.getLiveBlackouts(info.content.id).toObservable()
                .flatMap { blackouts ->
                    val item = blackouts.firstOrNull { it.startAt < now && now < it.endAt }
                    // Bounds are strict: with now = 1000, a blackout with startAt 1000 does not
                    // match, while one with startAt 999 and endAt 1001 does. Only the first
                    // match's message is shown.
                    if (item != null) {
                        Observable.just<WatchAvailabilityState>(WatchAvailabilityState.Unavailable(item.message))
                    } else {
                        observeAgeRestrictions(info)
                    }
                }
        } else {
            observeAgeRestrictions(info)
        }
    }

    /**
     * The age branch runs only for content flagged as possibly inappropriate while no auth is
     * needed. Otherwise access is checked directly.
     */
    private fun observeAgeRestrictions(content: PlayableContentInfo): Observable<WatchAvailabilityState> =
        AuthStatus
            .observeNeedAuth()
            .switchMap { needAuth ->
                if (content.mayBeInappropriate && !needAuth) {
                    // When parental control and PIN are both on, the adult flag is not consulted
                    // here. The PIN requirement is instead reported inside ReadyToWatch by
                    // observePinVerificationRequired.
                    SecurityManager.observeSecuritySettings()
                        .switchMap { settings ->
                            if (
                                settings?.parentalControlEnabled == true
                                && settings.pinEnabled
                            ) {
                                observeAccessibility(content)
                            } else {
                                // A profile adult flag of true continues to the access check.
                                // False blocks with the minimum age, and null, meaning not yet
                                // known, asks the user to confirm age.
                                ProfileCache.observeAdult().switchMap {
                                    when (it) {
                                        true -> observeAccessibility(content)
                                        false -> Observable.just<WatchAvailabilityState>(
                                            WatchAvailabilityState.BlockedByAgeRestriction(
                                                ProfileCache.adultMinAge
                                            )
                                        )
                                        null -> Observable.just<WatchAvailabilityState>(
                                            WatchAvailabilityState.AdultCheckRequired(
                                                ProfileCache.adultMinAge
                                            )
                                        )
                                    }
                                }
                            }
                        }
                } else {
                    observeAccessibility(content)
                }
            }

    /**
     * Every subscriptions-changed signal re-asks the server on the computation scheduler, and
     * switchMap cancels an older request still in flight. A failed request counts as not allowed,
     * so errors lead to purchase options rather than an error. distinctUntilChanged stops repeated
     * answers from rebuilding the downstream state.
     */
    fun observeAccessibility(info: PlayableContentInfo): Observable<WatchAvailabilityState> {
        Log.d(this, "observeAccessibility called")
        return SubscriptionsManager.observeSubscriptionsChanged()
            .observeOn(Schedulers.computation())
            .switchMap {
                Log.d(this, "checkIsAccessAllowed caused by subscriptions change")
                Api().checkIsAccessAllowed(info.content)
                    .onErrorReturn { false }
                    .toObservable()
            }
            .distinctUntilChanged()
            .switchMap { isAccessAllowed ->
                if (isAccessAllowed) {
                    // combineLatest emits nothing until both the PIN flag and the progress source
                    // have produced a value; later it emits again when either one changes.
                    Observable.combineLatest<Boolean, Int?, WatchAvailabilityState>(
                        observePinVerificationRequired(info),
                        observeWatchPercents(info)
                    ) { pinVerificationRequired, watchPercents ->
                        WatchAvailabilityState.ReadyToWatch(pinVerificationRequired, watchPercents)
                    }
                } else {
                    observeSubscriptionsAndAuthRequirements(info)
                }
            }
    }

    /**
     * Progress exists only for MOVIE and EPISODE. The value is a lookup by content id, so it is
     * null when the cache has no entry.
     */
    private fun observeWatchPercents(info: PlayableContentInfo): Observable<Int?> =
        if (info.content.type == PlayableContent.Type.MOVIE || info.content.type == PlayableContent.Type.EPISODE) {
            WatchProgressCache.observeProgresses(listOf(info.content.id))
                .map { it[info.content.id] }
        } else {
            Observable.just<Int?>(null)
        }

    /**
     * Example: content A is flagged and the manager emits true, so the result is true unless A was
     * recorded. After the manager emits false, A is recorded, and a later true for A gives false.
     * A true for content B still gives true.
     */
    private fun observePinVerificationRequired(info: PlayableContentInfo): Observable<Boolean> =
        if (info.mayBeInappropriate) {
            PinVerificationManager
                .observeIsPinCheckRequiredForParentalControl()
                .map {
                    if (it) {
                        info.content.id != lastContentIdWithVerifiedPin
                    } else {
                        lastContentIdWithVerifiedPin = info.content.id
                        false
                    }
                }
        } else {
            Observable.just(false)
        }

    /**
     * Grabs all the subscriptions which do include in itself some products which contain the content.
     * Gives first subscription from the list which is activated, but access is not granted
     * and whose payment is neither pending nor failed.
     * Otherwise gives the purchase options, requiring auth when the user is not authorized.
     */
    private fun observeSubscriptionsAndAuthRequirements(
        content: PlayableContentInfo
    ): Observable<WatchAvailabilityState> {
        // Each source falls back to an empty value when there is nothing to buy, so every
        // combineLatest slot still emits and the combiner can run.
        val productsObservable = content.contentToPurchase?.let {
            ApiSubscriptions().getProducts(listOf(it.id))
                .map { it.map { ProductItem.fromDto(it) } }
        } ?: Single.just(emptyList())

        // A null or empty seasons list skips the request entirely.
        val seasonsProductObservable = content.seasonsToPurchase?.takeIf { it.isNotEmpty() }?.let {
            ApiSubscriptions().getProducts(it.map { it.id })
                .map { it.map { ProductItem.fromDto(it) } }
        } ?: Single.just(emptyList())

        val rentPricesTvodObservable = content.contentToPurchase?.let {
            GetMinPricesInteractor.interactRx(listOf(it), PaymentPlan.RentPlan.Type.TVOD)
        } ?: Single.just(emptyMap())

        // Rent plans are requested only when the minimum-price map is non-empty; an empty map
        // yields an empty plan list.
        val rentPlansTvodObservable = rentPricesTvodObservable.toObservable().flatMap {
            if (it.isNotEmpty())
                GetRentPlansInteractor.interactRx(content.content.id, PaymentPlan.RentPlan.Type.TVOD).toObservable()
            else Observable.just(emptyList())
        }

        val rentPricesSvodObservable = content.contentToPurchase?.let {
            GetMinPricesInteractor.interactRx(listOf(it), PaymentPlan.RentPlan.Type.EST)
        } ?: Single.just(emptyMap())

        val rentPlansSvodObservable = rentPricesSvodObservable.toObservable().flatMap {
            if (it.isNotEmpty())
                GetRentPlansInteractor.interactRx(content.content.id, PaymentPlan.RentPlan.Type.EST).toObservable()
            else Observable.just(emptyList())
        }

        val minPurchasePricesObservable = content.seasonsToPurchase?.takeIf { it.isNotEmpty() }?.let { seasons ->
            GetMinPricesInteractor.interactRx(seasons)
        } ?: Single.just(emptyMap())

        val subscriptionsObservable = observeSubscriptions()
        val statusesObservable = PaymentStatusManager.observeProductsStatuses()
        // Lives for one subscription of the returned stream and is updated inside the combiner, so
        // statuses build up across emissions instead of being rebuilt each time.
        val statusesToShow = mutableMapOf<ProductIdentity, PaymentStatus>()

        // The order of this list fixes the indices read in the combiner below; reordering one side
        // without the other breaks the casts.
        return Observable.combineLatest(
            listOf(
                rentPlansTvodObservable,
                rentPlansSvodObservable,
                AuthStatus.observeNeedAuth(),
                subscriptionsObservable,
                productsObservable.toObservable(),
                seasonsProductObservable.toObservable(),
                statusesObservable,
                rentPricesTvodObservable.toObservable(),
                rentPricesSvodObservable.toObservable(),
                minPurchasePricesObservable.toObservable()
            ),
            FuncN<WatchAvailabilityState> { values ->
                @Suppress("UNCHECKED_CAST")
                val allTvodRentPlans = values[0] as List<PaymentPlan.RentPlan>
                @Suppress("UNCHECKED_CAST")
                val allSvodRentPlans = values[1] as List<PaymentPlan.RentPlan>
                val needAuth = values[2] as Boolean
                @Suppress("UNCHECKED_CAST")
                val subscriptionResponse = values[3] as WithTimestamp<List<SubscriptionItem>>
                @Suppress("UNCHECKED_CAST")
                val products = values[4] as List<ProductItem>
                @Suppress("UNCHECKED_CAST")
                val seasonProducts = values[5] as List<ProductItem>
                @Suppress("UNCHECKED_CAST")
                val statusesResponse = values[6] as WithTimestamp<Map<ProductIdentity, PaymentStatus>>
                @Suppress("UNCHECKED_CAST")
                val minRentPrices = values[7] as Map<String, SimplePrice>
                @Suppress("UNCHECKED_CAST")
                val minSvodPrices = values[8] as Map<String, SimplePrice>
                @Suppress("UNCHECKED_CAST")
                val minPurchasePrices = values[9] as Map<String, SimplePrice>

                Log.d(this@ObserveWatchAvailabilityStateInteractor, "combineLatest result plansTvod ${allTvodRentPlans.size} plansSvod ${allSvodRentPlans.size} minRentPrices ${minRentPrices.size} minPurchasePrices ${minSvodPrices.size}")
                // When the subscription list is at least as new as the statuses, stale entries are
                // dropped before the latest statuses are re-added. Example: subscriptions at 10
                // and statuses at 8 means clear, then refill. Statuses at 12 means newer entries
                // are merged over the old ones.
                if (subscriptionResponse.timestamp >= statusesResponse.timestamp) {
                    statusesToShow.clear()
                }
                statusesToShow.putAll(statusesResponse.data)
                // Products with no known status are shown as Idle.
                val contentProducts = products.map { product ->
                    product.copy(paymentStatus = statusesToShow[ProductIdentity.Subscription(product.id)] ?: PaymentStatus.Idle)
                }

                val seasonsProducts = seasonProducts.map { product ->
                    product.copy(paymentStatus = statusesToShow[ProductIdentity.Subscription(product.id)] ?: PaymentStatus.Idle)
                }

                // Only the content's own products are matched against the user's subscriptions;
                // season products are not.
                val productIds = contentProducts.map { it.id }.toSet()
                val containingSubscriptions = subscriptionResponse.data.filter { subscription ->
                    productIds.contains(subscription.product.id)
                }

                // A status that is absent counts as neither pending nor error, so such a
                // subscription can be chosen.
                val activeUnpaidSubscription = containingSubscriptions.firstOrNull { sub ->
                    val status = statusesToShow[ProductIdentity.Subscription(sub.product.id)]
                    val hasErrorOrPending = status is PaymentStatus.Pending || status is PaymentStatus.Error
                    sub.isActiveOrAccessible && !sub.isAccessGranted && !hasErrorOrPending
                }

                if (activeUnpaidSubscription != null) {
                    WatchAvailabilityState.UnpaidSubscription(activeUnpaidSubscription)
                } else {
                    val purchaseOptions = PurchaseOptions.build(
                        contentProducts,
                        seasonsProducts,
                        statusesToShow,
                        content,
                        minRentPrices.values.toList(),
                        minSvodPrices.values.toList(),
                        minPurchasePrices.values.toList(),
                        allTvodRentPlans,
                        allSvodRentPlans
                    )
                    // Both branches carry the same options and differ only in whether sign-in
                    // comes first.
                    if (needAuth) {
                        WatchAvailabilityState.WithPurchases.AuthRequired(purchaseOptions)
                    } else {
                        WatchAvailabilityState.WithPurchases.PurchaseRequired(purchaseOptions)
                    }
                }
            }
        )
    }

    /**
     * Authorization is read once, when the stream is built. When authorized, each change signal
     * fetches the list tagged with that signal's timestamp, and switchMap discards a fetch that is
     * still running.
     */
    private fun observeSubscriptions(): Observable<WithTimestamp<List<SubscriptionItem>>> = if (TokenAuthenticator.getInstance().isUserAuthorized()) {
        SubscriptionsManager.observeSubscriptionsChanged()
            .switchMap { timestamp ->
                SubscriptionsManager.getSubscriptions()
                    .map { WithTimestamp(timestamp, it) }
                    .toObservable()
            }
    } else {
        // Unauthorized users get one empty list using WithTimestamp's default timestamp, and no
        // further updates.
        Observable.just(WithTimestamp(data = emptyList<SubscriptionItem>()))
    }
}
