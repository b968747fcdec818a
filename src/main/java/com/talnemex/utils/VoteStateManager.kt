/*
 * Drives a two-step vote offer as a stream of items, where null means nothing is shown. showVote
 * starts the offer, onVoteActionChanged advances it by the user's answer, and observeState maps
 * each state to an item while storing it in lastState, which both other methods read. A preference
 * flag keeps an unanswered offer across restarts.
 */
package com.talnemex.utils

import com.norvolin.tv.vote.UserVoteHelper
import com.talnemex.analytics.AnalyticsManager
import com.talnemex.libcommonutils.PreferenceUtil
import com.talnemex.v3.items.VoteOfferItem
import com.talnemex.v3.items.VoteOfferState
import rx.Observable
import rx.subjects.PublishSubject

object VoteStateManager {
    private val offerSubject = PublishSubject.create<VoteOfferState?>()

    /**
     * If the flag was left set by an unanswered offer, start again at the first step; otherwise
     * show nothing.
     */
    private var lastState: VoteOfferState? = if (!PreferenceUtil.getBool("UserVoteHelper.action_show_vote_for_us", false)) null else VoteOfferState.STATE_INIT

    /**
     * lastState is only updated inside this map, so emissions made while nobody is subscribed are
     * lost and leave lastState unchanged.
     */
    fun observeState(): Observable<VoteOfferItem?> = offerSubject.startWith(lastState).map { state ->
        // Remember the latest emitted state so vote actions know which step is shown
        lastState = state
        state?.let { VoteOfferItem(it) }
    }.distinctUntilChanged()

    fun onVoteActionChanged(isPositive: Boolean) {
        lastState?.let {
            doAnalytics(it, isPositive)
            when (it) {
                VoteOfferState.STATE_INIT -> {
                    // A yes on the first step leads to STATE_VOTE and a no to STATE_FEEDBACK;
                    // either answer on that second step ends the offer.
                    val nextState = if (isPositive) VoteOfferState.STATE_VOTE else VoteOfferState.STATE_FEEDBACK
                    offerSubject.onNext(nextState)
                }
                VoteOfferState.STATE_FEEDBACK, VoteOfferState.STATE_VOTE -> {
                    PreferenceUtil.putBool("UserVoteHelper.action_show_vote_for_us", false)
                    UserVoteHelper.getInstance().onVoteNotificationShown()
                    offerSubject.onNext(null)
                }
                else -> {
                }
            }
        }
    }

    fun showVote() {
        // Does nothing while an offer is already running, so an offer in progress is never
        // restarted.
        if (lastState == null) {
            PreferenceUtil.putBool("UserVoteHelper.action_show_vote_for_us", true)
            offerSubject.onNext(VoteOfferState.STATE_INIT)
        }
    }

    private fun doAnalytics(state: VoteOfferState, positive: Boolean) {
        val position = if (state === VoteOfferState.STATE_INIT) "first" else "second"
        AnalyticsManager.sendVoteAction(position, positive)
    }
}
