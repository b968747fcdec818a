/*
 * Lists the states a vote offer item can hold.
 */
package com.talnemex.v3.items

enum class VoteOfferState {
    STATE_INIT, STATE_VOTE, STATE_FEEDBACK;
}
