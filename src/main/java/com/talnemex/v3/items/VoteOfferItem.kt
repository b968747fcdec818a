/*
 * Wraps a vote offer state as a list item with a fixed id.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class VoteOfferItem(val state: VoteOfferState) : WithId {
    override val id: String = "VoteOfferItem"
}
