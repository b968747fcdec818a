/*
 * Models each outcome of checking whether an item can be played, as a closed hierarchy that a when
 * expression must cover fully. Both purchase-related states share one options field through an
 * intermediate sealed class.
 */
package com.talnemex.v3.items

import com.talnemex.utils.SentenceWithLinks

sealed class WatchAvailabilityState {

    object Loading : WatchAvailabilityState()

    sealed class WithPurchases : WatchAvailabilityState() {
        /**
         * Declared here so callers can read the options without checking which of the two
         * subclasses they hold.
         */
        abstract val options: PurchaseOptions

        data class PurchaseRequired(override val options: PurchaseOptions) : WithPurchases()

        data class AuthRequired(override val options: PurchaseOptions) : WithPurchases()
    }

    data class Unavailable(val message: String? = null) : WatchAvailabilityState()

    data class AdultCheckRequired(val minAge: Int) : WatchAvailabilityState()

    data class BlockedByAgeRestriction(val minAge: Int) : WatchAvailabilityState()

    data class EulaAcceptanceRequired(val sentence: SentenceWithLinks) : WatchAvailabilityState()

    data class UnpaidSubscription(val subscription: SubscriptionItem) : WatchAvailabilityState()

    data class RestrictedForPlatform(val platforms: List<String>) : WatchAvailabilityState()

    data class ReadyToWatch(
        val pinRequired: Boolean = false,
        val watchedPercents: Int? = null
    ) : WatchAvailabilityState()
}
