package com.talnemex.v3.items

/** What the subscriptions screen shows: the user's subscriptions and the products on offer. */
typealias SubscriptionsScreenContent = SubscriptionsAndProducts
