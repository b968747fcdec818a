/*
 * Turns a channel list into a related-content state for an rx map step.
 */
package com.talnemex.v3.interactors

import com.talnemex.v3.contract.RelatedContent
import com.talnemex.v3.items.WithContentIdentity
import rx.functions.Func1

/** The channels, the given one as current. */
internal class ObserveRelatedChannelsMapper(
    private val currentChannelId: String
) : Func1<List<WithContentIdentity>, RelatedContent.State> {
    /**
     * The list is passed on as is; the id is not checked against it.
     */
    override fun call(channels: List<WithContentIdentity>) = RelatedContent.State(channels, currentChannelId)
}
