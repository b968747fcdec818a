package com.talnemex.v3.items

/** The user's subscriptions and the products on offer, as the subscriptions screen shows them. */
data class SubscriptionsAndProducts(val subscriptions: List<SubscriptionItem>, val products: List<ProductItem>)
