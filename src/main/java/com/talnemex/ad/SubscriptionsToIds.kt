package com.talnemex.ad

import com.talnemex.v3.dto.subscriptions.SubscriptionDto

/** Ids of the products the user holds: those of the subscriptions that grant access. */
internal fun List<SubscriptionDto>.subscriptionsToIds(): List<String> = filter { it.accessGranted }.map { it.plan.product.id }
